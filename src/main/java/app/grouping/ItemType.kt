/*
 * Integer row-kind tags: headers use 0, guest rows use 1.
 */
package app.grouping

enum class ItemType(val typeIntValue: Int) {
    HEADER(0),
    GUEST(1)
}
