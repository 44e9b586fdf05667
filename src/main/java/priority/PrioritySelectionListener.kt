package priority

/** Told which priority was picked in the priority sheet; null is the "no priority" choice. */
interface PrioritySelectionListener {
    fun onPrioritySelected(priority: Int?)
}
