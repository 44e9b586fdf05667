/*
 * Tells DiffUtil how the old and new grouped lists differ. Rows match by item type and id, and a
 * matched row is unchanged only if the two are equal and, for deals, isContact is the same.
 */
package app.grouping

import androidx.recyclerview.widget.DiffUtil

class GroupedItemDiffCallback(
	private val oldItems: List<GroupedItem>,
	private val newItems: List<GroupedItem>
) : DiffUtil.Callback() {

	override fun getOldListSize(): Int = oldItems.size

	override fun getNewListSize(): Int = newItems.size

	override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Needed because DealItem.equals ignores isContact. Any other pairing yields false here,
        // so equals alone decides for it.
        val isContactsChanged = when {
            oldItem is DealItem && newItem is DealItem -> {
                oldItem.isContact != newItem.isContact
            }
            else -> false
        }

        return oldItem == newItem && !isContactsChanged
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return oldItem.itemType == newItem.itemType && oldItem.id == newItem.id
    }
}
