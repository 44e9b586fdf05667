/*
 * Seven boolean flags gating custom fields, import, labels, bulk edits and list exports.
 */
package app.company2

data class DataManagementPermissions(
        val canAddCustomFields: Boolean,
        val canEditCustomFields: Boolean,
        val canDeleteCustomFields: Boolean,
        val canUseImport: Boolean,
        val canModifyLabels: Boolean,
        val canBulkEditItems: Boolean,
        val canExportDataFromLists: Boolean
)
