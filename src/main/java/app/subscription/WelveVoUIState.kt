/*
 * Screen state: company name, optional start and end dates, and company wrappers.
 */
package app.subscription

import com.jalvolor.models.CompanyUserWrapper

data class WelveVoUIState(
    val companyName: String,
    val startDate: String?,
    val endDate: String?,
    val companies: List<CompanyUserWrapper>
)
