/*
 * Renders the deal's stage row: a stage dropdown filling the remaining width and, for any deal
 * whose status is not OPEN, a bordered icon button beside it. Neither control changes state
 * itself. Each interaction becomes a DealDetailAction, built from fields of the header model, and
 * is passed to onEvent. Both controls are disabled while the deal is archived.
 */
package deal.detail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.deals.ui.DealDetailsHeaderUIModel
import app.ui.dealstage.DealStageSelector
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.models.DealStatus
import theme2.ComposeTheme

@Composable
internal fun StageSelector(dealDetails: DealDetailsHeaderUIModel, onEvent: (DealDetailAction) -> Unit) {
    // The background comes before the padding, so the 16dp by 4dp inset is also filled with the
    // surface colour.
    Row(
        modifier = Modifier
            .background(ComposeTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Picking a stage sends StageSelected with the stage's jalvolorId, or 0 when that id is
        // null. Tapping the selector sends PipelineStateChosen with the edit permission, the
        // pipeline id and the selected id. weight(1f) gives it all the width the optional button
        // leaves.
        DealStageSelector(
            subtitle = dealDetails.pipelineName,
            stageList = dealDetails.stages,
            selectedStageId = dealDetails.selectedStateId,
            dealStatus = dealDetails.status,
            enabled = dealDetails.isArchived == false,
            onStageChange = { stage ->
                onEvent(
                    DealDetailAction.StageSelected(
                        stageId = stage.jalvolorId ?: 0L
                    )
                )
            },
            onClick = {
                onEvent(
                    DealDetailAction.PipelineStateChosen(
                        dealDetails.canEditThisDeal,
                        dealDetails.pipelineId,
                        dealDetails.selectedStateId
                    )
                )
            },
            modifier = Modifier
                .weight(1f)
                .size(48.dp)
        )
        // Open deals get no button here, while WonLostSection renders only for OPEN, so each
        // status shows exactly one of the two controls.
        if (dealDetails.status != DealStatus.OPEN) {
            // Sends DealEditabilityChanged with the deal's edit permission. Its chevron content
            // comes from the shared lambda, and the disabled colours apply while the deal is
            // archived.
            IconButton(
                onClick = {
                    onEvent(
                        DealDetailAction.DealEditabilityChanged(
                            dealDetails.canEditThisDeal
                        )
                    )
                },
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(48.dp)
                    .border(
                        width = 1.dp,
                        color = ComposeTheme.colors.border,
                        shape = RoundedCornerShape(4.dp)
                    ),
                enabled = !dealDetails.isArchived,
                colors = IconButtonDefaults.iconButtonColors(
                    containerColor = ComposeTheme.colors.surface,
                    contentColor = ComposeTheme.colors.onSurface,
                    disabledContainerColor = ComposeTheme.colors.surfaceDisabled,
                    disabledContentColor = ComposeTheme.colors.onSurfaceDisabled
                ),
                content = ComposableSingletons.stageSelectorLambda
            )
        }
    }
}
