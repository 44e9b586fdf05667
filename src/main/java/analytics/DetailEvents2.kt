package analytics

interface DetailEvents2 {
    fun trackSubtaskOpened(isSubtask: Boolean)
    fun trackDetailClosed()
    fun trackTabSwitched(tab: String)
    fun trackDetailEdited()
    fun trackDetailSaved()
    fun trackDetailDiscarded()
    fun trackDetailShared()
    fun trackDetailRefreshed()
    fun trackDetailDeleted()
    fun trackDetailFromContext(openedFromContext: String)
    /**
     * Takes both flags, while trackDetailOpenedFrom takes only isNew and trackSubtaskOpened only
     * isSubtask.
     */
    fun trackDetailCreated(openedFromContext: String, isNew: Boolean, isSubtask: Boolean)
    fun trackDetailTabOpened(tab: String)
    fun trackDetailCancelled()
    fun trackDetailPrinted()
    fun trackDetailOpenedFrom(openedFromContext: String, isNew: Boolean)
}
