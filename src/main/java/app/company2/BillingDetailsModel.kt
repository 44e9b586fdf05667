/*
 * Carries plan title, billing cycle, tier code, paying start time and seat quota.
 */
package app.company2

data class BillingDetailsModel(
    val planTitle: String,
    val billingCycle: String,
    val tierCode: String,
    val startedPayingTime: String,
    val seatsQuota: Int,
)
