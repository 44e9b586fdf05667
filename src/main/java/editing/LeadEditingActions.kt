package editing

/** What the lead editor's label picker hands back to the editor's view model. */
interface LeadEditingActions {
    fun setLabels(labels: List<String>)
}
