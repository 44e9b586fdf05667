/*
 * Converts a nullable UserPermissions into an AccountPermissions made of grouped permission
 * objects. mapPermissions is the only public entry point: it calls one private helper for each
 * group and builds the emails group inline. Every flag is read with a safe call and defaults to
 * false, so a null input or a null flag becomes a denied permission rather than an error. The
 * mapper keeps no state, and the helpers do not depend on each other or on call order.
 */
package app.user2

import app.company2.AccountPermissions
import app.company2.ActivitiesPermissions
import app.company2.DataManagementPermissions
import app.company2.DealsPermissions
import app.company2.EmailsPermission
import app.company2.LeadsPermissions
import app.company2.OrganizationPermissions
import app.company2.PeoplePermissions
import app.company2.ProductsPermission
import app.company2.SharingPermission
import app.company2.ToolsPermissions
import app.company2.VisibilityPermissions
import app.user.UserPermissions

object PermissionsMapper {

 /**
  * Each helper is matched to a field by its return type, not by its name: mapSettingsPermissions
  * fills visibilityPermissions, mapDealPermissions fills dataManagementPermissions, and so on. A
  * null userPermissions therefore gives an AccountPermissions in which every flag is false.
  */
 fun mapPermissions(userPermissions: UserPermissions?): AccountPermissions {
  return AccountPermissions(
   visibilityPermissions = mapSettingsPermissions(userPermissions),
   dataManagementPermissions = mapDealPermissions(userPermissions),
   emailsPermission = EmailsPermission(userPermissions?.canUseEmailTracking ?: false),
   sharingPermission = mapNotePermissions(userPermissions),
   organizationPermissions = mapDocumentPermissions(userPermissions),
   peoplePermissions = mapProductPermissions(userPermissions),
   productsPermission = mapMailPermissions(userPermissions),
   activitiesPermissions = mapAccountPermissions(userPermissions),
   toolsPermissions = mapReportPermissions(userPermissions),
   dealsPermissions = mapActivityPermissions(userPermissions),
   leadsPermissions = mapContactPermissions(userPermissions))
 }

 /**
  * Arguments are positional: the owner-change flag comes first and the delete flag second, so this
  * order must follow the ActivitiesPermissions constructor's parameters.
  */
 private fun mapAccountPermissions(userPermissions: UserPermissions?): ActivitiesPermissions {
  return ActivitiesPermissions(
   userPermissions?.canModifyOwnerForActivities ?: false,
   userPermissions?.canDeleteActivities ?: false)
 }

 /**
  * Named arguments let these four lead flags be reordered without changing meaning; any flag that
  * is missing becomes false.
  */
 private fun mapContactPermissions(userPermissions: UserPermissions?): LeadsPermissions {
  return LeadsPermissions(
   canAddLeads = userPermissions?.canAddLeads ?: false,
   canEditOtherUsersLeads = userPermissions?.canEditOtherUsersLeads ?: false,
   canModifyOwnerForLeads = userPermissions?.canModifyOwnerForLeads ?: false,
   canMergeLeads = userPermissions?.canMergeLeads ?: false)
 }

 /**
  * Seven custom-field, import, label, bulk-edit and export flags, each false when the source or
  * the flag is null.
  */
 private fun mapDealPermissions(userPermissions: UserPermissions?): DataManagementPermissions {
  return DataManagementPermissions(
   canAddCustomFields = userPermissions?.canAddCustomFields ?: false,
   canEditCustomFields = userPermissions?.canEditCustomFields ?: false,
   canDeleteCustomFields = userPermissions?.canDeleteCustomFields ?: false,
   canUseImport = userPermissions?.canUseImport ?: false,
   canModifyLabels = userPermissions?.canModifyLabels ?: false,
   canBulkEditItems = userPermissions?.canBulkEditItems ?: false,
   canExportDataFromLists = userPermissions?.canExportDataFromLists ?: false)
 }

 /**
  * Three tool flags: template adding, API use and own-workflow creation, each defaulting to false.
  */
 private fun mapReportPermissions(userPermissions: UserPermissions?): ToolsPermissions {
  return ToolsPermissions(
   salesDocsCanAddTemplates = userPermissions?.salesDocsCanAddTemplates ?: false,
   canUseApi = userPermissions?.canUseApi ?: false,
   canCreateOwnWorkflow = userPermissions?.canCreateOwnWorkflow ?: false)
 }

 /**
  * Named arguments for five people flags, so a null input yields all five as false.
  */
 private fun mapProductPermissions(userPermissions: UserPermissions?): PeoplePermissions {
  return PeoplePermissions(
   canAddPeople = userPermissions?.canAddPeople ?: false,
   canEditOtherUsersPeople = userPermissions?.canEditOtherUsersPeople ?: false,
   canModifyOwnerForPeople = userPermissions?.canModifyOwnerForPeople ?: false,
   canDeletePeople = userPermissions?.canDeletePeople ?: false,
   canMergePeople = userPermissions?.canMergePeople ?: false)
 }

 /**
  * Positional arguments: filter sharing, shared-filter editing, then insight sharing, in the order
  * of the SharingPermission constructor's parameters.
  */
 private fun mapNotePermissions(userPermissions: UserPermissions?): SharingPermission {
  return SharingPermission(
   userPermissions?.canShareFilters ?: false,
   userPermissions?.canEditSharedFilters ?: false,
   userPermissions?.canShareInsights ?: false)
 }

 /**
  * Five positional organization flags: add, edit others', modify owner, delete and merge. Their
  * order must follow the OrganizationPermissions constructor.
  */
 private fun mapDocumentPermissions(userPermissions: UserPermissions?): OrganizationPermissions {
  return OrganizationPermissions(
   userPermissions?.canAddOrganizations ?: false,
   userPermissions?.canEditOtherUsersOrganizations ?: false,
   userPermissions?.canModifyOwnerForOrganizations ?: false,
   userPermissions?.canDeleteOrganizations ?: false,
   userPermissions?.canMergeOrganizations ?: false)
 }

 /**
  * Seven positional visibility flags. Since nothing names them here, swapping two lines would
  * silently exchange those two permissions.
  */
 private fun mapSettingsPermissions(userPermissions: UserPermissions?): VisibilityPermissions {
  return VisibilityPermissions(
   userPermissions?.canSeeOtherUsersStatistics ?: false,
   userPermissions?.canSeeCompanyWideStatistics ?: false,
   userPermissions?.canFollowOtherUsers ?: false,
   userPermissions?.canSeeOtherUsers ?: false,
   userPermissions?.canSeeHiddenItemsNames ?: false,
   userPermissions?.canChangeVisibilityOfItems ?: false,
   userPermissions?.canSeeDealsListSummary ?: false)
 }

 /**
  * The second argument is always false whatever the input. The other three come, in positional
  * order, from the add-product, delete-product and delete-variation flags.
  */
 private fun mapMailPermissions(userPermissions: UserPermissions?): ProductsPermission {
  return ProductsPermission(
   userPermissions?.canAddProducts ?: false, false,
   userPermissions?.canDeleteProducts ?: false,
   userPermissions?.canDeleteProductVariations ?: false
  )
 }

 /**
  * Named arguments for seven deal flags, including converting deals to leads and editing closed
  * dates; with a null input every one is false.
  */
 private fun mapActivityPermissions(userPermissions: UserPermissions?): DealsPermissions {
  return DealsPermissions(
   canAddDeals = userPermissions?.canAddDeals ?: false,
   canEditOtherUsersDeals = userPermissions?.canEditOtherUsersDeals ?: false,
   canModifyOwnerForDeals = userPermissions?.canModifyOwnerForDeals ?: false,
   canDeleteDeals = userPermissions?.canDeleteDeals ?: false,
   canConvertDealsToLeads = userPermissions?.canConvertDealsToLeads ?: false,
   canMergeDeals = userPermissions?.canMergeDeals ?: false,
   canEditDealsClosedDate = userPermissions?.canEditDealsClosedDate ?: false)
 }

}
