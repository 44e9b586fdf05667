package app.ui.picker

/**
 * Listener notified when an item is selected in an [ItemPickerDialog].
 */
interface ItemSelectionListener {

    /**
     * Invoked when an item is selected.
     * @param remoteId remote id of the selected item
     */
    fun onItemSelected(remoteId: Long)
}
