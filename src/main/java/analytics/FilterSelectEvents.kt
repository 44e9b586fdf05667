/*
 * Declares the filter details: the chosen criterion, the list position, and the type string with
 * its context.
 */
package analytics

import com.jalvolor.models.Filter

interface FilterSelectEvents {
    fun trackFilterCriteria(type: Filter.FilterType2, filterCriteria: String)
    fun trackFilterPosition(position: Int)
    fun trackFilterType(context: String, type: String)
}
