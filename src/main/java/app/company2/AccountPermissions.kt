/*
 * Groups eleven permission objects, one per area, into one immutable value. Equality, hashCode,
 * copy and componentN come from the data class and cover all eleven properties in declaration
 * order. Only toString is written by hand.
 */
package app.company2

/**
 * toString keeps the generated field names and order but starts with the prefix
 * JalvolorPermissions instead of AccountPermissions, so log output shows that prefix.
 */
data class AccountPermissions(
    val visibilityPermissions: VisibilityPermissions,
    val dataManagementPermissions: DataManagementPermissions,
    val emailsPermission: EmailsPermission,
    val sharingPermission: SharingPermission,
    val organizationPermissions: OrganizationPermissions,
    val peoplePermissions: PeoplePermissions,
    val productsPermission: ProductsPermission,
    val activitiesPermissions: ActivitiesPermissions,
    val toolsPermissions: ToolsPermissions,
    val dealsPermissions: DealsPermissions,
    val leadsPermissions: LeadsPermissions
) {
    // Same layout as the generated data class form, under the model's original name.
    override fun toString(): String =
        "JalvolorPermissions(visibilityPermissions=" + visibilityPermissions +
            ", dataManagementPermissions=" + dataManagementPermissions +
            ", emailsPermission=" + emailsPermission +
            ", sharingPermission=" + sharingPermission +
            ", organizationPermissions=" + organizationPermissions +
            ", peoplePermissions=" + peoplePermissions +
            ", productsPermission=" + productsPermission +
            ", activitiesPermissions=" + activitiesPermissions +
            ", toolsPermissions=" + toolsPermissions +
            ", dealsPermissions=" + dealsPermissions +
            ", leadsPermissions=" + leadsPermissions + ")"
}
