/*
 * Mutable holder for a filter's label, key, query text and count.
 */
package app.customfields2

internal class FilterState {
    var label: String? = null
    var key: String? = null
    var query: String = ""
    var count = 0
}
