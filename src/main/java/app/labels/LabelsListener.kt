package app.labels

/**
 * Interface for handling label selection.
 */
interface LabelsListener {
    /**
     * Called with the selected labels.
     *
     * @param labels The list of labels.
     */
    fun onLabelsSelected(labels: List<String>)
}
