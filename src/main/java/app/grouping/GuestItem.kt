/*
 * Models a guest as a grouped list item, deriving its id, item type and sort key from its own
 * fields.
 */
package app.grouping

import app.activity5.GuestStatus

data class GuestItem(
    val name: String? = null,
    val email: String,
    val pictureId: Int? = null,
    val isContact: Boolean,
    val status: GuestStatus? = null
) : GroupedItem() {

    override val id: Long = email.hashCode().toLong() + (name?.hashCode() ?: 0)
    override val itemType: Int = ItemType.GUEST.typeIntValue
    /**
     * Without a status the key is -1, below every enum ordinal.
     */
    override val sortKey: Int = status?.ordinal ?: -1
}
