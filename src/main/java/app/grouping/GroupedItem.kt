/*
 * Base of every grouped-list row. Equality and hashing use only itemType, id and sortKey, and
 * subclasses such as DealItem add their own fields on top of these checks.
 */
package app.grouping

sealed class GroupedItem {
    abstract val itemType: Int
    abstract val id: Long?
    abstract val sortKey: Int

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupedItem) return false
        if (itemType != other.itemType) return false
        if (id != other.id) return false
        if (sortKey != other.sortKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = itemType
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + sortKey
        return result
    }
}
