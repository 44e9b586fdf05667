package com.jalvolor.organization.presentation.edit

import analytics.AnalyticsFacade
import analytics.ItemEvents
import analytics.OrganizationEvents
import android.app.Activity
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator
import app.theme.Icons
import app.ui.picker.ItemSelectionListener
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.UserPickerResultArgs
import theme.CuiTheme
import app.ui.list.FieldItem as FieldRow
import app.ui.list.LabelRow as LabelsRow
import app.ui.warning.WarningBanner as KitWarningBanner
import app.ui2.EditRowView as KitEditRowView
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesAddressEdit as PlacesAddressEdit

// The names the organization edit screen (activity, fragment and their content) calls, joined to
// the members that do the work under other names.

/** The theme the user chose. */
internal val FeatureFlagStore.themeMode: CuiTheme
    get() = cuiTheme

/** The custom field the host's field editor returned, which the fragment applies. */
internal val OrganizationEditActivity.sharedViewModel: CustomFieldsNavigator
    get() = presenter

internal val CustomFieldsNavigator.customFieldUpdated: LiveData<CustomField?>
    get() = customFieldsState

internal fun OrganizationEditActivity.showDuplicateOrganizations(
    organizations: List<PersonDuplicate>,
    listener: ItemSelectionListener,
) = showDuplicateDialog(organizations, listener)

/** The user id the user picker handed back. */
internal val UserPickerResultArgs.userJalvolorId: Long?
    get() = userId

/** The duplicate warning was tapped while [count] similar organizations were found. */
internal fun OrganizationEvents.onDuplicateWarningClicked(count: Int) = logDuplicateSuggestionsOpened(count)

internal val com.jalvolor.base.presentation.core.BaseAuthedActivity.analyticsManager3: AnalyticsFacade
    get() = analyticsManager

internal fun AnalyticsFacade.getItemEvents(): ItemEvents = itemEvents

/** The screen navigator, which opens a custom field's own editor for a tapped field. */
internal val OrganizationEditActivity.router3: ScreenNavigator
    get() = router

internal fun ScreenNavigator.trackCustomFieldUpdated(activity: FragmentActivity, customField: CustomField) =
    openCustomFieldEditor(activity, customField)

internal fun CustomFieldsNavigator.openOrganizationCustomFieldsFromActivity(
    activity: Context,
    origin: String,
    modelId: Long,
    composeNavigator: AppNavigator,
) = openOrganizationCustomFieldsFromActivity(activity, origin, modelId, composeNavigator)

internal fun CustomFieldsNavigator.openPersonCustomFieldsFromActivity(
    activity: Context,
    origin: String,
    modelId: Long,
    composeNavigator: AppNavigator,
) = openPersonCustomFieldsFromActivity(activity, origin, modelId, composeNavigator)

/** The address search's answer for the view model's place: shown in the address field. */
internal fun PlacesSearchViewModel.setSelectedPlace(place: Place?) = selectPlace(place)

/** The place the user picked in the address field. */
internal val PlacesSearchViewModel.onPlaceResultData: LiveData<Place>
    get() = selectedPlace

/** Whether the organization screen asks for this field before saving. */
internal fun CustomField.isRequiredForOrganizationScreen(): Boolean = isRequiredField()

internal val OrganizationEditViewModel.hasRequiredCustomFields
    get() = hasRequiredCustomFieldsFlow

internal val OrganizationEditViewModel.isSaving: Boolean
    get() = isSaving()

/** The signed-in user's permissions, from the fragment's container. */
internal fun OrganizationEditFragment.peekUserSelfStorageHelper(): UserSelfStorageHelper =
    di.direct.instance()

/** Opens the "visible to" sheet. */
internal fun VisibleToBottomSheetLegacy.open(fragmentManager: androidx.fragment.app.FragmentManager, tag: String) =
    show(fragmentManager, tag)

@Composable
internal fun EditingWarningBanner() = OrganizationEditComposables.contentLambda()

@Composable
internal fun WarningBanner(text: String) = KitWarningBanner(warningText = text)

/** The custom field row: [value] under [title]; a clearable row's trailing icon runs [onClearClick]. */
@Composable
internal fun FieldItem(
    title: String?,
    value: String?,
    subtitle: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isRequired: Boolean = false,
    isEnabled: Boolean = true,
    isClearable: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    showDivider: Boolean = true,
    onClearClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    FieldRow(
        title = title,
        subtitle = value ?: subtitle,
        icon = iconRes,
        onClick = onClick,
        modifier = modifier,
        isEnabled = isEnabled,
        trailingIcon = if (isClearable && value != null) Icons.clear else null,
        isRequired = isRequired,
        showDivider = showDivider,
        onTrailingClick = onClearClick,
        onLongClick = onLongClick,
    )
}

/** The labels row: the chosen options; a row being saved takes no tap. */
@Composable
internal fun LabelRow(
    customFieldOptions: List<CustomFieldOption>?,
    onRowSelect: () -> Unit,
    showDivider: Boolean = false,
    isRequired: Boolean = false,
    isRefreshing: Boolean = false,
) {
    LabelsRow(
        list = customFieldOptions,
        onClick = onRowSelect,
        isBold = isRequired,
        isEnabled = !isRefreshing,
    )
}

/** The address field; a required field shows its error while it is empty. */
@Composable
internal fun GooglePlacesAddressEdit(
    viewModel: PlacesSearchViewModel,
    view: Boolean,
    isRequired: Boolean,
    isRefreshing: Boolean,
    enabled: Boolean,
) {
    PlacesAddressEdit(
        viewModel = viewModel,
        fieldHasError = isRequired && viewModel.selectedPlace.value?.formattedAddress.isNullOrEmpty(),
        showPlaceName = view,
        isEnabled = enabled && !isRefreshing,
    )
}

/** The "visible to" row: the level's label with its icon; a tap runs [onClicked]. */
@Composable
internal fun EditRowView(
    titleResource: Int,
    value: String,
    horizontalPadding: Int,
    verticalPadding: Int,
    rightIconResource: Int?,
    isEnabled: Boolean,
    onClicked: () -> Unit,
) {
    KitEditRowView(
        iconName = titleResource,
        value = value,
        borderSide = horizontalPadding,
        iconId = rightIconResource,
        clickable = isEnabled,
        onClick = onClicked,
    )
}

/** The organization's address field, which the address block edits. */
internal val OrganizationEditViewModel.customField: CustomField?
    get() = getAddressField()
