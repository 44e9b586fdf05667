/*
 * Lists a guest's response states, each with a fixed typeValue from 0 to 6.
 */
package app.activity5

enum class GuestStatus(val typeValue: Int) {
    SUGGESTED(0),
    RECENTS(1),
    ADDED(2),
    ACCEPTED(3),
    DECLINED(4),
    MAYBE(5),
    PENDING(6);

    fun isPending() = this == PENDING

    companion object
}
