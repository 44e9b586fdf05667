/*
 * Shows the editing screen for one custom field and returns its values to the caller when the user
 * leaves. The internal overload wires the field view model and the address-lookup view model into
 * plain state flows and event callbacks. The public overload collects the field state and
 * intercepts back navigation. It can show a description dialog and a warning banner for fields
 * that cannot be edited. It then picks an editor by field type, and each editor reports changes
 * through the same onEvent callback.
 */
package com.jalvolor.customfield.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.ui.toolbar.CenteredToolbarVariant
import androidx.compose.material3.Text
import app.ui.warning.WarningBanner
import dialog.htmlAlertDialog
import app.customfield2.CustomFieldType
import resources.R
import theme2.ComposeTheme
import app.theme.Icons
import app.theme.findActivity
import router.args.CustomFieldResultsArgs
import com.jalvolor.base.presentation.view.googleplaces.AddressInputViewModel
import com.jalvolor.base.presentation.view.googleplaces.PlaceUiEvent
import com.jalvolor.base.presentation.view.googleplaces.PlacesUiState
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.uikit.compose.setActivityResult
import kotlinx.coroutines.flow.StateFlow

/**
 * Binds the view models' state flows and handler methods to the callback-based overload, so that
 * overload works only with flows and lambdas.
 */
@Composable
internal fun CustomFieldDetailsCScreen(
    navigator: AppNavigator,
    viewModel: CustomFieldViewModel,
    viewModelPlaces: AddressInputViewModel
) {
    CustomFieldDetailsCScreen(
        uiState = viewModel.uiState,
        onEvent = viewModel::handleEvent,
        statePlaces = viewModelPlaces.uiState,
        onEventPlaces = viewModelPlaces::onEvent,
        navigator = navigator,
    )
}

@Composable
fun CustomFieldDetailsCScreen(
    uiState: StateFlow<CustomFieldsUIState>,
    onEvent: (CustomFieldAction) -> Unit,
    statePlaces: StateFlow<PlacesUiState>,
    onEventPlaces: (PlaceUiEvent) -> Unit,
    navigator: AppNavigator
) {
    val context = LocalContext.current
    // Sends the current main and secondary values back under the "customFieldResult" key. The
    // system back gesture and the toolbar back button both call this, so either way of leaving
    // reports the edited values. The call is skipped when navController is null.
    fun onResult(value: CustomFieldResultsArgs) {
        navigator.navController?.setActivityResult("customFieldResult", value, context.findActivity())
    }
    // The callbacks below read state when they are invoked, not when they are composed, so the
    // values they send are the latest collected ones.
    val state by uiState.collectAsState()
    // Back presses only report the result here. Any screen dismissal depends on setActivityResult.
    BackHandler {
        onResult(CustomFieldResultsArgs(
            value = state.mainValue, secondaryValue = state.secondaryValue,
        ))
    }
    // The dialog stays visible while the flag is true. Dismissing it sends
    // ShowFieldDescription(false) to clear the flag, and a null description shows an empty body.
    if (state.showDescriptionDialog) {
        htmlAlertDialog(
            title = stringResource(R.string.dialog_details),
            bodyHtml = state.description ?: "",
            closeButtonText = stringResource(R.string.ok),
        ) {
            // Without this event the flag would stay set, and the dialog would reappear on every
            // recomposition.
            onEvent(CustomFieldAction.ShowFieldDescription(show = false))
        }
    }

    val scrollState = rememberScrollState()
    // The info icon appears only for a non-empty description. Tapping it sets the flag that the
    // dialog check above reads, so the icon and the dialog stay consistent.
    Scaffold(
        topBar = {
            CenteredToolbarVariant(
                onLeadingClick = { onResult(CustomFieldResultsArgs(
                    state.mainValue,
                    state.secondaryValue
                )) },
                leadingIcon = ImageVector.vectorResource(Icons.back),
                trailingIcon = if (!state.description.isNullOrEmpty())
                                ImageVector.vectorResource(Icons.info) else null,
                onTrailingClick = {
                    onEvent(CustomFieldAction.ShowFieldDescription(show = true))
                },
                titleContent = { Text(state.name ?: "") },
            )
        },
        containerColor = ComposeTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxWidth()
                .fillMaxHeight(),
        ) {
            // A read-only screen takes precedence over a field-level lack of edit rights. When
            // neither applies, no banner is shown.
            when {
                state.isReadOnly -> {
                    WarningBanner(warningText = stringResource(R.string.readonly_warning))
                }
                !state.canEdit -> {
                    // The message depends on the entity that owns the field. Any entity type not
                    // listed falls back to the deal wording.
                    WarningBanner(warningText = when (state.entityType) {
                        AnalyticsEntityType.PERSON -> stringResource(R.string.readonly_field_warning_person)
                        AnalyticsEntityType.ORG -> stringResource(R.string.readonly_field_warning_org)
                        AnalyticsEntityType.DEAL -> stringResource(R.string.readonly_field_warning_deal)
                        AnalyticsEntityType.LEAD -> stringResource(R.string.readonly_field_warning_lead)
                        else -> stringResource(R.string.readonly_field_warning_deal)
                    })
                }
            }

            // Option and user lists handle their own scrolling; other field types scroll the whole column
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .let {
                    // These three types are the same ones sent to the multiple-option and
                    // single-option editors below. A new list-based editor would need to be
                    // excluded here as well.
                    if(state.fieldType != CustomFieldType.MULTIPLE_OPTION &&
                        state.fieldType != CustomFieldType.SINGLE_OPTION &&
                        state.fieldType != CustomFieldType.USER) {
                        it.verticalScroll(scrollState)
                    } else it
                }
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                // DATE and DATE_RANGE share one editor, as do TIME and TIME_RANGE. USER reuses the
                // single-option editor. Only the person, organization and money editors receive
                // the navigator. Any type not matched here falls through to the text editor.
                when (state.fieldType) {
                    CustomFieldType.MULTIPLE_OPTION -> CustomFieldEditMultipleOptionsScreen(state, onEvent)
                    // The address editor is the only one given the places state and its event
                    // callback.
                    CustomFieldType.ADDRESS -> CustomFieldEditAddressScreen(onEvent, state, statePlaces, onEventPlaces)
                    CustomFieldType.DATE, CustomFieldType.DATE_RANGE -> CustomFieldEditDateScreen(state, onEvent)
                    CustomFieldType.TIME, CustomFieldType.TIME_RANGE -> CustomFieldEditTimeScreen(state, onEvent)
                    CustomFieldType.SINGLE_OPTION, CustomFieldType.USER -> CustomFieldEditSingleOptionScreen(state, onEvent)
                    CustomFieldType.PERSON -> CustomFieldEditPersonScreen(state, onEvent, navigator)
                    CustomFieldType.ORGANIZATION -> CustomFieldEditOrgScreen(state, onEvent, navigator)
                    CustomFieldType.MONEY -> CustomFieldEditMonetaryScreen(state, onEvent, navigator)
                    CustomFieldType.FORMULA -> CustomFieldFormulaScreen(state, onEvent, )
                    else -> CustomFieldEditTextScreen(state, onEvent)
                }
            }
        }
    }
}
