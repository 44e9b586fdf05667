/*
 * Wraps a list of CompanyModel in a non-nullable List type, which may be empty.
 */
package app.company2

data class UserCompaniesModel(
    val companies: List<CompanyModel>
)
