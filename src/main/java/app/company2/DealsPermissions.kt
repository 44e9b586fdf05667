/*
 * Seven boolean flags for deals, covering other users' deals, owner changes, merging and closed
 * dates.
 */
package app.company2

data class DealsPermissions(
        val canAddDeals: Boolean,
        val canEditOtherUsersDeals: Boolean,
        val canModifyOwnerForDeals: Boolean,
        val canDeleteDeals: Boolean,
        val canConvertDealsToLeads: Boolean,
        val canMergeDeals: Boolean,
        val canEditDealsClosedDate: Boolean
)
