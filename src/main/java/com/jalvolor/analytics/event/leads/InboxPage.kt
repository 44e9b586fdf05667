/*
 * Lead inbox pages, each paired with the lowercase string it reports.
 */
package com.jalvolor.analytics.event.leads

enum class InboxPage(val value: String) {
    INBOX("inbox"),
    ARCHIVE("archive"),
}
