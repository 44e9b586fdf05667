/*
 * Names the four schedule parts: start and end, each split into a date and a time.
 */
package activity.dates

enum class ActivityDateField {
    START_DATE,
    START_TIME,
    END_DATE,
    END_TIME,
}
