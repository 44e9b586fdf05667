/*
 * Click callback that opens person details for the person on the deal header, tagging the
 * navigation with the source "deal detail".
 */
package com.jalvolor.deal.presentation.detail.view

import app.deals.ui.DealDetailsHeaderUIModel
import app.navigation.AppNavigator
import router.args.PersonDetailsArgs

internal class OpenDealActivityAction(
    private val header: DealDetailsHeaderUIModel,
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        // A header without a person turns the click into a no-op instead of navigating.
        val person = header.person ?: return
        navigator.navigateToPersonDetails(
            PersonDetailsArgs(
                personId = person.id,
                source = "deal detail",
                null,
                null,
            )
        )
    }
}
