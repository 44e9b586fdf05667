/*
 * Rating analytics: an Int rating value, a String action type, or a dismissal.
 */
package analytics

interface RatingEvents {
    fun logRating(ratingValue: Int)
    fun logAction(actionType: String)
    fun logDismissed()
}
