/*
 * Four boolean flags for adding, editing others', reassigning and merging leads.
 */
package app.company2

data class LeadsPermissions(
        val canAddLeads: Boolean,
        val canEditOtherUsersLeads: Boolean,
        val canModifyOwnerForLeads: Boolean,
        val canMergeLeads: Boolean
)
