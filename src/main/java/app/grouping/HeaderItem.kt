/*
 * Marks the start of one GuestStatus group. id and sortKey are both the status ordinal, so groups
 * sort in enum order, and equality and hashing depend on status alone.
 */
package app.grouping

import app.activity5.GuestStatus

class HeaderItem(val status: GuestStatus) : GroupedItem() {
    override val itemType: Int = ItemType.HEADER.typeIntValue
    override val id: Long = status.ordinal.toLong()
    override val sortKey: Int = status.ordinal

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false

        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        return status.hashCode()
    }

    override fun toString(): String {
        return "GuestHeaderItem(status=$status)"
    }
}
