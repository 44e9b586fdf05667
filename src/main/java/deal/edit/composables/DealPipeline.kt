/*
 * Shows the pipeline and stage rows of the deal edit form and sends their taps to selector
 * screens. It reads the edit params and the permission as Compose state. The pipeline picked on
 * the selector screen comes back through a one-shot navigation result and is handed to the view
 * model. The stage row appears only once both the params and the deal are loaded. Opening the
 * stage selector needs either a valid form or edit permission.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.ui2.EditRowView
import com.jalvolor.deal.presentation.edit.DealEditParams
import com.jalvolor.deal.presentation.edit.DealEditPermission
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.uikit.compose.getOnceResultSimple
import app.theme.Icons
import router.args.PipelineSelectorArgs
import router.args.StageSelectorArgs
import snackbar.SnackBarManager

//# REGION Pipeline ####################################################################################################################################

@Composable
fun DealPipeline(composeNavigator: AppNavigator, viewModel: DealEditViewModel, itemsPaddings: Boolean) {
    // Get data
    val currentData = viewModel.organizationPicker.collectAsState()
    // Only CANT_EDIT and CANT_EDIT_OTHER_USER block editing below; any other permission value
    // leaves canEdit true.
    val displayMode = viewModel.displayMode.collectAsState() // Check Editability

    // Editability
    val canEdit = currentPipelineEditability(displayMode) != DealEditPermission.CANT_EDIT &&
            currentPipelineEditability(displayMode) != DealEditPermission.CANT_EDIT_OTHER_USER

    // Handle changes
    composeNavigator.navController?.getOnceResultSimple("pipelineCode") { result: PipelineSelectorArgs ->
        result.selectedPipeline?.let { viewModel.onPipelineSelected(it.toLong()) }
    }

    // Show row if loaded
    currentPipelineItem(currentData)?.let { item ->
        // Pipeline
        EditRowView(
            resId = ResourceIds.pipelineLabel,
            text = item.selectedPipelineText,
            lPadding = 16,
            rPadding = 16,
            icon = Icons.pipelineIcon,
            extraPaddings = itemsPaddings,
            rowAction = { openPipelineDetail(composeNavigator, item) }
        )
        // This is collected inside let, so the deal is observed only while the params are
        // non-null.
        val deal = viewModel.observeDealState().collectAsState().value

        // Show if deal loaded
        if (deal != null) {
            // Stage
            EditRowView(
                resId = ResourceIds.stageLabel,
                text = item.stage?.name ?: "",
                lPadding = 58,
                extraPaddings = itemsPaddings,
                rowAction = { openPipelineAction(viewModel, canEdit, composeNavigator, item) }
            )
        }
    }
}

private fun currentPipelineEditability(state: State<DealEditPermission>): DealEditPermission = state.value

private fun currentPipelineItem(state: State<DealEditParams?>): DealEditParams? = state.value

/**
 * Pipeline row taps always navigate, without checking canEdit, passing the current pipeline id and
 * the owner remote id.
 */
private fun openPipelineDetail(composeNavigator: AppNavigator, item: DealEditParams) {
    composeNavigator.navigateToPipelineSelector(
        PipelineSelectorArgs(
            selectedPipeline = item.selectedPipelineId,
            ownerJalvolorId = item.ownerRemoteId
        )
    )
}

private fun openPipelineAction(
    viewModel: DealEditViewModel,
    canEdit: Boolean,
    composeNavigator: AppNavigator,
    item: DealEditParams
) {
    // Example: with CANT_EDIT_OTHER_USER, canEdit is false. An invalid form then shows the
    // snackbar, while a valid form still opens the stage selector with canEdit false.
    if (viewModel.observeIsFormValid().value || canEdit) {
        composeNavigator.navigateToStageSelector(
            StageSelectorArgs(
                selectedPipeline = item.selectedPipelineId,
                selectedStage = item.selectedStageId,
                canEdit = canEdit
            )
        )
    } else {
        SnackBarManager.showSnackBar(ResourceIds.stageChangeNotAllowedMessage)
    }
}

// # ENDREGION Pipeline #################################################################################################################################
