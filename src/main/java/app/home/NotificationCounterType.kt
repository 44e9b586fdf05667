/*
 * Lists the kinds of notification counter a NotificationCounterUiModel can carry.
 */
package app.home

enum class NotificationCounterType {
    MENTION,
    EMAIL,
    OVERDUE,
    SYNC,
    LEADS,
    NEARBY,
    INSIGHTS
}
