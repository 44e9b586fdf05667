/*
 * Describes the current company: status, timestamps as strings, seat counts, features, billing,
 * user and nullable settings.
 */
package app.company2

data class CurrentCompanyModel(
    val id: Long,
    val status: String,
    val createdTime: String,
    val startedPayingTime: String,
    val userCount: Int,
    val seatsQuota: Int,
    val features: CompanyFeatures,
    val billingDetails: BillingDetailsModel,
    val user: CompanyUser,
    val settings: CompanySettings?,
)
