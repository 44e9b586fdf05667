/*
 * Shows a warning banner while the view model's showAddWarningBanner flow holds true. Its text is
 * the variant or the default string, chosen by the addWarningBannerVariant flow. Both flows are
 * collected as Compose state, so a new value recomposes this content.
 */
package com.jalvolor.person.presentation.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import resources.R
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.ui.warning.WarningBanner

internal class WarningBannerContent(private val fragment: PersonEditFragment) {

    @Composable
    fun Content() {
        // Collected before the check, so the variant flow stays subscribed even while the banner
        // is hidden.
        val addWarningBannerVariantState: State<Boolean> = fragment.viewModel.addWarningBannerVariant
            .collectAsState()
        // Compared with == true, so any other value, null included, hides the banner.
        if (fragment.viewModel.showAddWarningBanner
                .collectAsState().value == true
        ) {
            WarningBanner(
                message = if (addWarningBannerVariantState.value) {
                    stringResource(R.string.add_warning_banner_variant)
                } else {
                    stringResource(R.string.add_warning_banner_default)
                }
            )
        }
    }
}

/** The banner telling that a new person has required custom fields. */
@Composable
internal fun AddWarningBannerContent(host: PersonEditFragment) = WarningBannerContent(host).Content()
