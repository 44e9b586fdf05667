/*
 * Lists the places an analytics event can say it came from, as fixed strings. Events send the
 * value string, not the constant name, and the values do not share one casing: compare
 * "CallSummary" and "no source" with the lowercase snake_case ones.
 */
package com.jalvolor.analytics.event

enum class Source(val value: String) {
    DEAL_SOURCE("deal"),
    PERSON_SOURCE("person"),
    ORG_SOURCE("org"),
    ACTIVITY_SOURCE("activity"),
    CALL_SUMMARY_SOURCE("CallSummary"),
    FOCUS("focus"),
    PREFERENCES("preferences"),
    MORE("more"),
    NOTE("note"),
    TIMELINE("timeline"),
    PUSH_NOTIFICATION("push_notification"),
    MENTIONS_PUSH_NOTIFICATION("mentions_push_notification"),
    COMMENT_PUSH_NOTIFICATION("comment_push_notification"),
    MENTION_IN_COMMENT_PUSH_NOTIFICATION("mention_in_comment_push_notification"),
    DEEPLINK("deeplink"),
    NOTIFICATIONS_LIST("notifications_list"),
    LEAD("lead"),
    /**
     * NO_SOURCE's value contains a space, unlike every other value here.
     */
    NO_SOURCE("no source")
}
