/*
 * Header action for the deal detail screen that picks one of two layouts from the header model. A
 * deleted deal that is not archived gets the option menu dropdown content. Every other deal gets
 * an edit icon whose click sends DealDetailAction.EditClicked through onAction.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.r0_2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.deals.ui.DealDetailsHeaderUIModel
import app.resources3.ResourceIds
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.models.DealStatus
import app.theme.Icons
import theme2.ComposeTheme

internal class DealDetailsHeaderWidget(
    private val header: DealDetailsHeaderUIModel,
    private val onAction: (DealDetailAction) -> Unit,
) {

    @Composable
    operator fun invoke(scope: r0_2) {

        // Both conditions must hold for the dropdown: a deal with status DELETED and isArchived
        // true falls to the else branch and shows the edit icon, grayed out and not clickable.
        if (header.status == DealStatus.DELETED && !header.isArchived) {
            OptionMenuDropDownContent(header, onAction)
        } else {
            val headerIcon = painterResource(Icons.dealHeaderEdit)

            val iconTint =
                if (header.isArchived) ComposeTheme.colors.iconDisabled
                else ComposeTheme.colors.iconPrimary
            val contentDescription = stringResource(ResourceIds.dealHeaderEdit)
            // Archived deals keep the icon visible but cannot be clicked, which matches the
            // disabled tint chosen above.
            val enabled = !header.isArchived
            // Keyed on onAction, so the same click object is reused across recompositions and is
            // rebuilt only when a different callback is passed in.
            val onClick = remember(onAction) { DealHeaderClickAction(onAction) }

            Icon(
                painter = headerIcon,
                tint = iconTint,
                contentDescription = contentDescription,
                modifier = Modifier
                    .clickable(
                        enabled = enabled,
                        onClick = onClick,
                    )
                    .padding(16.dp),
            )
        }
    }

}
