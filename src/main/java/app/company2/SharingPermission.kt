/*
 * Three independent flags: sharing filters, editing shared filters and sharing insights.
 */
package app.company2

data class SharingPermission(
    val canShareFilters: Boolean,
    val canEditSharedFilters: Boolean,
    val canShareInsights: Boolean
)
