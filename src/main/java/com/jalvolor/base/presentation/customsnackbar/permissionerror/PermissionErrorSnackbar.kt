/*
 * Shows a permission-error snackbar for the current error model, but only while the app is in the
 * foreground. The message is chosen from the entity type and the operation. A tap on a non-create
 * error logs analytics, opens the affected entity's details screen and reports the error id
 * through onSnackbarTap. When the snackbar ends, or when the lifecycle owner pauses, the same id
 * is reported through onSnackbarEnd. The navigator and the analytics facade are resolved from
 * Kodein with the activity as context.
 */
package com.jalvolor.base.presentation.customsnackbar.permissionerror

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import analytics.AnalyticsFacade
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import com.jalvolor.base.presentation.customsnackbar.CustomSnackbar
import app.networkerror.Operation
import app.networkerror.EntityType
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.on
import app.theme.findActivity
import router.args.DealDetailsInitArgs
import router.args.LeadDetailsInitArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs

@Composable
fun PermissionErrorSnackbar(
    isInForeground: State<Boolean>,
    uiState: PermissionErrorSnackbarUIState,
    onSnackbarTap: (Long) -> Unit,
    onSnackbarEnd: (Long) -> Unit
) {
    // Nothing is composed in the background, so no seen event is tracked and no pause observer is
    // registered.
    if (!isInForeground.value) return

    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    // This is not remembered, so both lookups run each time this body composes, against the
    // activity found from the local Context.
    val composeNavigator: AppNavigator = localDI().direct.on(context.findActivity()).instance()
    val analytics: AnalyticsFacade = localDI().direct.on(context.findActivity()).instance()

    // A null model shows nothing. The seen event is sent from composition, so it is sent again on
    // each recomposition while a model is present.
    uiState.uiModel?.let { uiModel ->
        analytics.entityEvents.trackErrorSnackbarSeen(uiModel.entityType)

        val errorMessage = getErrorMessage(uiModel.operation, uiModel.entityType)

        CustomSnackbar(
            snackbarText = errorMessage,
            onSnackbarTap = { handleSnackbarTap(uiModel, analytics, uiState, composeNavigator, context, onSnackbarTap) },
            onSnackbarEnd = { onSnackbarEnd(uiModel.errorId) }
        )

        // Pausing the lifecycle owner ends the snackbar the same way as its own end callback, with
        // the same error id.
        DismissSnackbar(lifecycleOwner) {
            onSnackbarEnd(uiModel.errorId)
        }
    }
}

/**
 * Create errors ignore the tap, and onSnackbarTap is not called for them. Other errors track the
 * opened event, navigate, and then report the error id.
 */
private fun handleSnackbarTap(
    uiModel: PermissionErrorSnackbarUIModel,
    analytics: AnalyticsFacade,
    uiState: PermissionErrorSnackbarUIState,
    composeNavigator: AppNavigator,
    context: Context,
    onSnackbarTap: (Long) -> Unit
) {
    if (uiModel.operation == Operation.Create) return

    analytics.entityEvents.trackErrorSnackbarOpened(uiModel.entityType)
    // uiState is the captured immutable state whose uiModel is this same uiModel, so navigation
    // targets the entity that was shown.
    navigateToEntity(uiState, composeNavigator, context)
    onSnackbarTap(uiModel.errorId)
}

/**
 * Each of the twelve pairs of Deal, Lead, Person or Organization with Update, Delete or Create has
 * its own string. Any other pair gets the general message. For example, Lead with Delete gives
 * permissionErrorDeleteLead.
 */
@Composable
private fun getErrorMessage(operation: Operation, entityType: EntityType): String =
    when {
        entityType == EntityType.Deal && operation == Operation.Update ->
            stringResource(ResourceIds.permissionErrorUpdateDeal)

        entityType == EntityType.Deal && operation == Operation.Delete ->
            stringResource(ResourceIds.permissionErrorDeleteDeal)

        entityType == EntityType.Deal && operation == Operation.Create ->
            stringResource(ResourceIds.permissionErrorCreateDeal)

        entityType == EntityType.Lead && operation == Operation.Update ->
            stringResource(ResourceIds.permissionErrorUpdateLead)

        entityType == EntityType.Lead && operation == Operation.Delete ->
            stringResource(ResourceIds.permissionErrorDeleteLead)

        entityType == EntityType.Lead && operation == Operation.Create ->
            stringResource(ResourceIds.permissionErrorCreateLead)

        entityType == EntityType.Person && operation == Operation.Update ->
            stringResource(ResourceIds.permissionErrorUpdatePerson)

        entityType == EntityType.Person && operation == Operation.Delete ->
            stringResource(ResourceIds.permissionErrorDeletePerson)

        entityType == EntityType.Person && operation == Operation.Create ->
            stringResource(ResourceIds.permissionErrorCreatePerson)

        entityType == EntityType.Organization && operation == Operation.Update ->
            stringResource(ResourceIds.permissionErrorUpdateOrganization)

        entityType == EntityType.Organization && operation == Operation.Delete ->
            stringResource(ResourceIds.permissionErrorDeleteOrganization)

        entityType == EntityType.Organization && operation == Operation.Create ->
            stringResource(ResourceIds.permissionErrorCreateOrganization)

        else -> stringResource(ResourceIds.permissionErrorGeneral)
    }

@Composable
private fun DismissSnackbar(
    lifecycleOwner: LifecycleOwner,
    onDismiss: () -> Unit
) {
    // The observer always calls the newest onDismiss without being re-registered when only the
    // lambda changes.
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    // The effect is keyed on the owner. A new owner swaps the observer, and leaving composition
    // removes it, so no pause fires after the snackbar is gone.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                currentOnDismiss.value()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Passes the entity's local id and the "error snackbar" origin to the details screen, and Lead
 * details are always opened as active. A null model, or any type other than these four, does
 * nothing.
 */
private fun navigateToEntity(
    uiState: PermissionErrorSnackbarUIState,
    composeNavigator: AppNavigator,
    context: Context
) {
    uiState.uiModel?.let { uiModel ->
        when (uiModel.entityType) {
            EntityType.Deal -> {
                composeNavigator.navigateToDealDetails(
                    dealDetailsInitArgs = DealDetailsInitArgs(
                        dealLocalId = uiModel.entityLocalId,
                        openedFromContext = "error snackbar"
                    )
                )
            }

            EntityType.Lead -> {
                composeNavigator.navigateToLeadDetails(
                    leadDetailsInitArgs = LeadDetailsInitArgs(
                        leadLocalId = uiModel.entityLocalId,
                        isLeadActive = true,
                        openedContext = "error snackbar"
                    )
                )
            }

            EntityType.Person -> {
                composeNavigator.navigateToPersonDetails(
                    args = PersonDetailsArgs(
                        personLocalId = uiModel.entityLocalId,
                        openedFromContext = "error snackbar"
                    )
                )
            }

            EntityType.Organization -> {
                composeNavigator.navigateToOrganizationDetails(
                    organizationDetailsArgs = OrganizationDetailsArgs(
                        organizationLocalId = uiModel.entityLocalId,
                        openedFromContext = "error snackbar"
                    )
                )
            }

            else -> return // invalid scenario
        }
    }
}
