/*
 * Holds four default visibility codes as plain Ints, one each for organizations, persons, deals
 * and leads.
 */
package app.company2

data class RoleSettingsModel(
    val organizationDefaultVisibility: Int,
    val personDefaultVisibility: Int,
    val dealDefaultVisibility: Int,
    val leadDefaultVisibility: Int
)
