/*
 * Keeps grouped rows in a synchronized map sorted by header sortKey. Each list holds its header
 * first, followed by that group's items. getAllItems flattens the groups in ascending key order,
 * so every header comes before its rows.
 */
package app.grouping

import java.util.Collections

class GroupedItemRegistry {
	// Map starts empty
	private val groupedItems = Collections.synchronizedSortedMap(
		sortedMapOf<Int, MutableList<GroupedItem>>()
	)

	fun isEmpty(): Boolean = groupedItems.isEmpty()

	fun getAllItems(): List<GroupedItem> {
		val allItems = arrayListOf<GroupedItem>()
		groupedItems.entries.forEach { value -> allItems.addAll(value.value) }

		return allItems
	}

	fun addGroupedItems(groupedItemList: List<GroupedItem>, headerItem: GroupedItem) {
		groupedItemList.forEach { groupedItem ->
			addGroupedItem(groupedItem, headerItem)
		}
	}

	fun addGroupedItem(groupedItem: GroupedItem, headerItem: GroupedItem) {
		// Prevent adding duplicate items
		if (!groupedItems.isEmpty()) {
			for (guestEntry in groupedItems.entries) {
				if (!guestEntry.value.isEmpty()) {
					for (guest in guestEntry.value) {
						if (guest.id == groupedItem.id) {
							return
						}
					}
				}
			}
		}

		var itemsInGroup = groupedItems[headerItem.sortKey]
        // A missing or emptied group is rebuilt with its header first, which is how the empty list
        // set by replaceGroup gets its header back.
        if (itemsInGroup == null || itemsInGroup.isEmpty()) {
            itemsInGroup = arrayListOf()
            itemsInGroup.add(headerItem)
        }
        itemsInGroup.add(groupedItem)
		groupedItems[headerItem.sortKey] = itemsInGroup
	}

	fun removeGroupedItem(groupedItem: GroupedItem) {
		val itemsInGroup = groupedItems[groupedItem.sortKey]
        if (itemsInGroup != null) {
			itemsInGroup.remove(groupedItem)
			// Only remove header if group empty
			if (itemsInGroup.size == 1) {
				groupedItems.remove(groupedItem.sortKey)
			}
        }
	}

	fun replaceGroup(groupedItemList: List<GroupedItem>, headerItem: GroupedItem) {
		// Emptying the group first also stops its old rows from blocking the new ones in the
		// duplicate check.
		groupedItems[headerItem.sortKey] = mutableListOf()
		addGroupedItems(groupedItemList, headerItem)
	}

}
