/*
 * Five boolean flags for adding, editing others', reassigning, deleting and merging organizations.
 */
package app.company2

data class OrganizationPermissions(
        val canAddOrganizations: Boolean,
        val canEditOtherUsersOrganizations: Boolean,
        val canModifyOwnerForOrganizations: Boolean,
        val canDeleteOrganizations: Boolean,
        val canMergeOrganizations: Boolean
)
