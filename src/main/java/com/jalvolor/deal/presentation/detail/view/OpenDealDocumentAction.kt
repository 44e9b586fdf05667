/*
 * Click callback that opens organization details for the organization on the deal header, tagging
 * the navigation with the source "deal detail".
 */
package com.jalvolor.deal.presentation.detail.view

import app.deals.ui.DealDetailsHeaderUIModel
import app.navigation.AppNavigator
import router.args.OrganizationDetailsArgs

internal class OpenDealDocumentAction(
    private val header: DealDetailsHeaderUIModel,
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        // A header without an organization turns the click into a no-op instead of navigating.
        val organization = header.organization ?: return
        navigator.navigateToOrganizationDetails(
            OrganizationDetailsArgs(
                orgId = organization.id,
                source = "deal detail",
                null,
                null,
            )
        )
    }
}
