/*
 * One row of a filter list, keyed by its type and id.
 */
package app.activity5

open class FilterRow(
    val filterName: String,
    val filterType: FilterType2,
    val filterId: String? = null,
    val filterIcon: String? = null,
) {
    /**
     * Type and id joined by an underscore, e.g. USER_42; a null id gives USER_null.
     */
    open fun getUniqueKey(): String = "${filterType}_$filterId"
}
