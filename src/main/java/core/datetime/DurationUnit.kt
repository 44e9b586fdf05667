/*
 * Units of calendar length, from a day up to a year.
 */
package core.datetime

enum class DurationUnit {
    DAY, WEEK, MONTH, YEAR
}
