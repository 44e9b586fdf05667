/*
 * Maps each row kind to the integer code it stands for.
 */
package app.activitylist

enum class ListItemType(val typeIntValue: Int) {
    HEADER(1),
    ACTIVITY(0),
    FOOTER(3)
}
