/*
 * Holds the user's suite names as a list of strings.
 */
package app.company2

data class CompanyUser(
    val suites: List<String>,
)
