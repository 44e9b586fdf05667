/*
 * Integer tags for grouped list items: labels are 1, custom fields 0.
 */
package app.customfield2

enum class GroupedItemType(val typeIntValue: Int) {
    LABEL(1),
    CUSTOMFIELD(0),
}
