/*
 * Pairs a filter row with its selected state.
 */
package app.activity5

class FilterSelection(
    val isSelected: Boolean,
    val filterRow: FilterRow,
) {
    /**
     * Computed on each read, so it follows any getUniqueKey override.
     */
    val filterRowKey: String
        get() = filterRow.getUniqueKey()
}
