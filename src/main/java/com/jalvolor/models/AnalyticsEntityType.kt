/*
 * Lists the entity kinds used in analytics and maps each one to a readable name through
 * getAnalyticsName. The when has no else branch, so a new constant fails to compile until it is
 * given a name.
 */
package com.jalvolor.models

enum class AnalyticsEntityType {
    DEAL,
    PERSON,
    ORG,
    ACTIVITY,
    PRODUCT,
    DEAL_PRODUCT,
    FILE,
    EMAIL_MESSAGE,
    PARTICIPANTS,
    MAIL,
    WEB_CALL_TO_MOBILE,
    MENTIONS_AND_COMMENTS,
    LEAD,
    NOTE,
    PROJECT;

    fun getAnalyticsName(): String {
        return when (this) {
            DEAL -> "Deal"
            PERSON -> "Person"
            // ORG is reported with the full word, not the short constant name.
            ORG -> "Organization"
            ACTIVITY -> "Activity"
            PRODUCT -> "Product"
            FILE -> "File"
            EMAIL_MESSAGE -> "Email message"
            PARTICIPANTS -> "Participants"
            MAIL -> "Mail"
            WEB_CALL_TO_MOBILE -> "Web call to mobile"
            MENTIONS_AND_COMMENTS -> "Mentions and comments"
            LEAD -> "Lead"
            NOTE -> "Note"
            PROJECT -> "Project"
            DEAL_PRODUCT -> "Deal product"
        }
    }
}
