/*
 * Declares the participants events; AnalyticsEventHub's dealTracker forwards its participant calls
 * to these two methods.
 */
package analytics

interface ActivityCountEvents2 {
    fun trackParticipantsOpened()
    fun trackParticipantsEdited(count: Int)
}
