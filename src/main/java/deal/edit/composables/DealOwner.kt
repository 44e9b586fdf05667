/*
 * Shows the deal owner picker only when the view model reports an organization or the stage-index
 * state sets addVisibleFlag. The chosen owner id and name are forwarded back to the view model.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.navigation.AppNavigator
import com.jalvolor.deal.presentation.edit.DealEditViewModel

// # REGION Deal Owner ##################################################################################################################################

@Composable
fun DealOwner(composeNavigator: AppNavigator, viewModel: DealEditViewModel, itemsPaddings: Boolean) {
    val currentData = viewModel.stageIndexState.collectAsState()
    val lists = viewModel.selectedLabelIds.collectAsState()

    // A null stage-index value counts as not visible, because only true passes the != true test.
    // Example: no organization and a null value means an early return with nothing drawn.
    if (!viewModel.hasOrganization() && currentData.value?.addVisibleFlag != true) return

    viewModel.dealDraft.show(
        viewModel.dealFilters,
        { ownerId, ownerName -> viewModel.onOwnerSelected(ownerId, ownerName) },
        lists.value,
        composeNavigator,
        itemsPaddings,
        Modifier
    )
}

// # ENDREGION Deal Owner ###############################################################################################################################
