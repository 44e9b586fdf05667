/*
 * Bundles the current user, current company and a list of companies.
 */
package app.company2

data class UserSelfModel(
    val currentUser: CurrentUserModel,
    val currentCompany: CurrentCompanyModel,
    val companies: List<CompanyModel>,
)
