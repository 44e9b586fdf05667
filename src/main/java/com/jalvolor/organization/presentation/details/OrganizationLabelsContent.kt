/*
 * Draws one row for an organization's label: a tinted label icon followed by badges that route
 * clicks to the details fragment's view model.
 */
package com.jalvolor.organization.presentation.details

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.uikit.compose.components.badge.LabelBadges
import theme2.ComposeTheme as JalvolorTheme2
import customfields.CustomField
import model.LocationFieldValue
import translations.Strings
import uikit.Drawables

@Composable
internal fun OrganizationLabelsContent(
    labelOptions: CustomField,
    organization: LocationFieldValue,
    fragment: OrganizationDetailsFragment,
) {
    Row {
        // Sized 16dp and centred vertically, with 12dp before and 16dp after so the badges sit
        // clear of the icon.
        Icon(
            painterResource(Drawables.icLabel),
            stringResource(Strings.labels),
            Modifier
                .padding(start = 12.dp, end = 16.dp)
                .align(Alignment.CenterVertically)
                .size(16.dp),
            JalvolorTheme2.colors.iconTint,
        )
        LabelBadges(
            labelOptions,
            organization.labelId?.toString(),
            { fragment.viewModel.onLabelsClicked(organization) },
            enabled = fragment.viewModel.isLabelEditingEnabled(),
            onDismiss = {},
        )
    }
}
