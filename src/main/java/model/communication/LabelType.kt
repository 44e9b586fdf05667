/*
 * Fixed set of contact labels, each with a capitalized display string.
 */
package model.communication

enum class LabelType(val label: String) {
    HOME("Home"),
    WORK("Work"),
    MOBILE("Mobile"),
    OTHER("Other")
}
