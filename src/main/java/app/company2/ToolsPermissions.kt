/*
 * Three independent flags covering sales document templates, API use and creating workflows.
 */
package app.company2

data class ToolsPermissions(
    val salesDocsCanAddTemplates: Boolean,
    val canUseApi: Boolean,
    val canCreateOwnWorkflow: Boolean
)
