/*
 * Classifies a date against today, with checks for far-off and past-due days.
 */
package app.relativedate

enum class RelativeDay {
    TODAY,
    TODAY_OVERDUE,
    TOMORROW,
    YESTERDAY,
    BEFORE_YESTERDAY,
    IN_FUTURE;

    companion object {
        fun RelativeDay.isFarFromToday() = when (this) {
            BEFORE_YESTERDAY -> true
            IN_FUTURE -> true
            else -> false
        }

        /**
         * TODAY_OVERDUE counts as past due even though it is today, while TODAY and TOMORROW do
         * not.
         */
        fun RelativeDay.isPastDue() = when (this) {
            RelativeDay.YESTERDAY,
            RelativeDay.BEFORE_YESTERDAY,
            RelativeDay.TODAY_OVERDUE,
                -> true
            else -> false
        }
    }
}
