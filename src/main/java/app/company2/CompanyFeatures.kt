/*
 * Groups boolean switches for company features such as products, price variations, teams, web
 * calls and usage capping.
 */
package app.company2

data class CompanyFeatures(
    val productsEnabled: Boolean,
    val productsPriceVariationsEnabled: Boolean,
    val productDurationEnabled: Boolean,
    val freeFormLostReasonEnabled: Boolean,
    val teamsEnabled: Boolean,
    val webCallToMobileEnabled: Boolean,
    val dealsUsageCappingEnabled: Boolean,
    val dealsLeadsUsageCappingEnabled: Boolean,
)
