/*
 * Declares the filter sheet events: a criterion chosen with its FilterType2, then the sheet
 * applied or dismissed.
 */
package analytics

import com.jalvolor.models.Filter

interface FilterEvents {
    fun trackFilterDismissed()
    fun trackFilterSelected(type: Filter.FilterType2, filterCriteria: String)
    fun trackFilterApplied()
}
