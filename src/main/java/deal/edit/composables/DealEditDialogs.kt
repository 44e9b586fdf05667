/*
 * Turns seven boolean flags from the deal edit view model into alert dialogs. Each flag is
 * collected as Compose state, so a change re-runs this composable. Each flag is checked in its own
 * if block, so several dialogs can be composed in one pass, in the order written. Most dialogs
 * close by writing false back through the same observe call they read from. The can-edit,
 * organization and visibility dialogs also call into the view model or the navigator before or
 * after clearing their flag.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import icons.StringResources
import ui.banner.alertDialog
import dialogs.titledAlertDialog

@Composable
fun DealEditDialogs(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel
) {
    // Load data
    val observeIsEditable = viewModel.observeIsEditable().collectAsState()
    val observeIsRefreshing = viewModel.observeIsRefreshing().collectAsState()
    val observeIsSaving = viewModel.observeIsSaving().collectAsState()
    val observeIsLoading = viewModel.observeIsLoading().collectAsState()
    val observeCanEdit = viewModel.observeCanEdit().collectAsState()
    val observeHasOrganization = viewModel.observeHasOrganization().collectAsState()
    val observeIsVisible = viewModel.observeIsVisible().collectAsState()

    // The strings are looked up again on each recomposition while the flag stays true.
    if (observeIsLoading.value) {
        val titleString = StringResources.get(ResourceIds.loadingDialogTitle)
        val contentString = StringResources.get(ResourceIds.loadingDialogMessage)
        val confirmString = StringResources.get(ResourceIds.dialogConfirmButton)

        // Listening to interactions
        val resetForm: () -> Unit = { // Hide
            viewModel.observeIsLoading().value = false
        }
        val discardChanges: () -> Unit = { // Hide
            viewModel.observeIsLoading().value = false
        }


        titledAlertDialog(
            title = titleString,
            content = contentString,
            confirmButtonText = confirmString,
            dismissButtonText = null,
            dismissBlock = discardChanges,
            confirmBlock = resetForm
        )
    }


    // Same pattern as loading: one confirm label, no dismiss label, and both callbacks only clear
    // the editable flag.
    if (observeIsEditable.value) {
        val titleString = StringResources.get(ResourceIds.editableDialogTitle)
        val contentString = StringResources.get(ResourceIds.editableDialogMessage)
        val confirmString = StringResources.get(ResourceIds.dialogConfirmButton)

        // Listening to interactions
        val resetForm: () -> Unit = { // Hide
            viewModel.observeIsEditable().value = false
        }
        val discardChanges: () -> Unit = { // Hide
            viewModel.observeIsEditable().value = false
        }


        titledAlertDialog(
            title = titleString,
            content = contentString,
            confirmButtonText = confirmString,
            dismissButtonText = null,
            dismissBlock = discardChanges,
            confirmBlock = resetForm
        )
    }

    // Refreshing
    if (observeIsRefreshing.value) {
        val titleString = StringResources.get(ResourceIds.refreshingDialogTitle)
        val confirmString = StringResources.get(ResourceIds.dialogConfirmButton)

        // Listening to interactions
        val resetForm: () -> Unit = { // Hide
            viewModel.observeIsRefreshing().value = false
        }
        val discardChanges: () -> Unit = { // Hide
            viewModel.observeIsRefreshing().value = false
        }

        // Unlike the loading, editable and saving dialogs, refreshing uses alertDialog with a
        // title and no content text.
        alertDialog(
            title = titleString,
            confirmButtonText = confirmString,
            dismissButtonText = null,
            dismissBlock = discardChanges,
            confirmBlock = resetForm
        )
    }

    // Saving
    if (observeIsSaving.value) {
        val titleString = StringResources.get(ResourceIds.savingDialogTitle)
        val contentString = StringResources.get(ResourceIds.savingDialogMessage)
        val confirmString = StringResources.get(ResourceIds.dialogConfirmButton)

        // Listening to interactions
        val resetForm: () -> Unit = { // Hide
            viewModel.observeIsSaving().value = false
        }
        val discardChanges: () -> Unit = { // Hide
            viewModel.observeIsSaving().value = false
        }

        // Saving follows the loading pattern: both callbacks only clear the saving flag and
        // nothing else in the view model is touched.
        titledAlertDialog(
            title = titleString,
            content = contentString,
            confirmButtonText = confirmString,
            dismissButtonText = null,
            dismissBlock = discardChanges,
            confirmBlock = resetForm
        )
    }

    if (observeCanEdit.value) {
        val titleString = StringResources.get(ResourceIds.canEditDialogTitle)
        val confirmString = StringResources.get(ResourceIds.dialogConfirmButton) // Get resources

        // Listening to interactions
        val resetForm: () -> Unit = { // Hide
            viewModel.dismissDialog()
            viewModel.observeCanEdit().value = false
        }

        alertDialog(
            title = titleString,
            confirmButtonText = confirmString,
            dismissButtonText = null,
            dismissBlock = resetForm,
            confirmBlock = resetForm
        )
    }

    // Has organization
    if (observeHasOrganization.value) {
        val titleString = StringResources.get(ResourceIds.organizationDialogTitle)
        val contentString = StringResources.get(ResourceIds.organizationDialogMessage)
        val confirmString = StringResources.get(ResourceIds.organizationDialogConfirmButton)
        val cancelString = StringResources.get(ResourceIds.dialogCancelButton)

        // Listening to interactions
        val resetData: () -> Unit = { // Hide
            viewModel.resetForm()
            viewModel.observeHasOrganization().value = false
        }
        val cancelConfirmationAlert: () -> Unit = { // Hide
            viewModel.observeHasOrganization().value = false
        }

        titledAlertDialog(
            title = titleString,
            content = contentString,
            confirmButtonText = confirmString,
            dismissButtonText = cancelString,
            dismissBlock = resetData,
            confirmBlock = cancelConfirmationAlert
        )
    }

    // Not visible
    if (observeIsVisible.value) {
        val titleString = StringResources.get(ResourceIds.visibilityDialogTitle)
        val contentString = StringResources.get(ResourceIds.visibilityDialogMessage)
        val confirmString = StringResources.get(ResourceIds.visibilityDialogConfirmButton)
        val cancelString = StringResources.get(ResourceIds.dialogCancelButton)

        // Listening to interactions
        val resetData: () -> Unit = { // Hide
            viewModel.observeIsVisible().value = false
            composeNavigator.navigateBack()
        }
        val cancelConfirmationAlert: () -> Unit = { // Hide
            viewModel.observeIsVisible().value = false
        }

        titledAlertDialog(
            title = titleString,
            content = contentString,
            confirmButtonText = confirmString,
            dismissButtonText = cancelString,
            dismissBlock = resetData,
            confirmBlock = cancelConfirmationAlert
        )
    }
}
