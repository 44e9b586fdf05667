/*
 * Builds the custom-field list for an entity's detail screen. CustomFieldsListScreen connects
 * navigation results and commands to the view model, then hands its state flow to
 * CustomFieldsListContent. That content collects the state and the flows it carries: unfilled
 * counts, optional deal, person, organization and lead models, and the paged field rows. FieldList
 * lays these out in one LazyColumn in a fixed order: the required-fields alert, entity top
 * sections, paged rows, entity bottom sections and a final item. User actions go back to the view
 * model as events, and group expansion follows openedGroupIds in the current state.
 */
package com.jalvolor.customfield.compose

import android.util.Patterns

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import customfield.compose.RequiredFieldsAlert

import router.args.CustomFieldResultsArgs
import router.args.IdListResult

import app.customfield2.CustomField
import app.customfield2.CustomFieldType

import app.theme.Icons

import app.ui.list.FieldItem

import app.navigation.AppNavigator
import app.navigation.NavigationHandler

import app.resources3.ResourceIds

import com.jalvolor.customfield.viewmodel.CustomFieldListItem
import com.jalvolor.customfield.viewmodel.DealFieldUiModel
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldEvent as FieldsUIEvent
import com.jalvolor.customfield.viewmodel.FieldsUiModel
import com.jalvolor.customfield.viewmodel.LeadFieldUiModel
import com.jalvolor.customfield.viewmodel.OrganizationFieldUiModel
import com.jalvolor.customfield.viewmodel.PersonFieldUiModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.compose.VisibleToBottomSheet
import com.jalvolor.uikit.compose.getOnceResultCallBack
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet

import compose.components.groups.Field as renderField
import compose.components.groups.GroupFooter as renderGroupFooter
import compose.components.groups.GroupHeader as renderGroupHeader

import kotlinx.coroutines.flow.StateFlow

import theme2.ComposeTheme

@Composable
fun CustomFieldsListScreen(
    navigator: AppNavigator,
    viewModel: EntityCustomFieldViewModel,
    listState: LazyListState,
) {
    CustomFieldCommandHandler(navigator = navigator, viewModel = viewModel)

    // The string keys must match the keys the returning screens use; when navController is null,
    // the safe call registers no callback and the result is never forwarded.
    navigator.navController?.getOnceResultCallBack<CustomFieldResultsArgs>("customFieldResult") { result ->
        viewModel.onEvent(FieldsUIEvent.OnFieldResult(result))
    }

    navigator.navController?.getOnceResultCallBack<IdListResult>("LabelPickerResult") { result ->
        viewModel.onEvent(FieldsUIEvent.OnResult(result))
    }

    // The flow itself is passed rather than its current value, so the content collects it and
    // recomposes on each new state.
    CustomFieldsListContent(
        uiState = viewModel.stateFlow,
        onEvent = viewModel::onEvent,
        listState = listState,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomFieldsListContent(
    uiState: StateFlow<FieldsUiModel>,
    onEvent: (FieldsUIEvent) -> Unit,
    listState: LazyListState,
) {
    // Each new FieldsUiModel recomposes this function, and the nested flows below are read again
    // from that model.
    val state = uiState.collectAsState()
    // Counts start at all zeros until the flow emits; the fallback at the FieldList call also
    // covers a null value.
    val fieldsCount = state.value.fieldsCount.collectAsState(CustomFieldRepository.UnfilledCounts(0, 0, 0, 0))
    // A flow is collected only when the state holds one; otherwise the variable is null instead of
    // a State, and that entity's sections render empty.
    val dealUiModel = state.value.deal?.collectAsState(initial = null)
    val personUiModel = state.value.person?.collectAsState(initial = null)
    val organizationUiModel = state.value.organization?.collectAsState(initial = null)
    val leadUiModel = state.value.lead?.collectAsState(initial = null)
    val customFields = state.value.fields.collectAsLazyPagingItems()
    // Remembered outside the condition, so the sheet state stays in composition while
    // showVisibleTo toggles.
    val visibleToSheetState = rememberModalBottomSheetState()

    // The sheet is shown only while showVisibleTo is set; dismissing it sends NoDataEvent.
    if (state.value.showVisibleTo) {
        JalvolorModalBottomSheet(
            sheetState = visibleToSheetState,
            onDismissRequest = {
                onEvent.invoke(FieldsUIEvent.NoDataEvent)
            }
        ) {
            // The value passed as entityId is the visibleTo value chosen by getEntityId, not an
            // entity's id.
            val entityId = getEntityId(
                dealUiModel?.value,
                personUiModel?.value,
                organizationUiModel?.value,
                leadUiModel?.value
            )

            // The chosen option goes back as FieldOptionEvent; the options list comes straight
            // from the current state.
            VisibleToBottomSheet(
                entityId = entityId,
                fieldOptions = state.value.visibleToOptions,
                sheetState = visibleToSheetState,
                onResultCallback = {
                    onEvent.invoke(FieldsUIEvent.FieldOptionEvent(it))
                }
            )
        }
    }

    FieldList(
        listState,
        fieldsCount.value ?: CustomFieldRepository.UnfilledCounts(0, 0, 0, 0),
        onEvent,
        state.value,
        dealUiModel,
        personUiModel,
        organizationUiModel,
        leadUiModel,
        customFields
    )
}

// Id of the first entity that is present, in the order deal, person, organization, lead
fun getEntityId(
    deal: DealFieldUiModel?,
    person: PersonFieldUiModel?,
    org: OrganizationFieldUiModel?,
    lead: LeadFieldUiModel?,
): Int {
    // The first non-null model wins, even if its visibleTo is null. For example, with no deal, a
    // person whose visibleTo is null and an organization with visibleTo 5, the person branch is
    // taken and the result is 0, not 5.
    return when {
        // The deal branch applies no null fallback to its value.
        deal != null -> deal.deal.visibleTo
        person != null -> person.person.visibleTo ?: 0
        org != null -> org.organization.visibleTo ?: 0
        lead != null -> lead.lead.visibleTo ?: 0
        else -> 0
    }
}


/**
 * The list takes its scroll position from the caller's listState, so the position is kept by
 * whoever owns that state.
 */
@Composable
private fun FieldList(
    listState: LazyListState,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
    onEvent: (FieldsUIEvent) -> Unit,
    fieldsUiModel: FieldsUiModel,
    dealUiModel: State<DealFieldUiModel?>?,
    personUiModel: State<PersonFieldUiModel?>?,
    organizationUiModel: State<OrganizationFieldUiModel?>?,
    leadUiModel: State<LeadFieldUiModel?>?,
    customFields: LazyPagingItems<CustomFieldListItem>,
) {
    LazyColumn(
        modifier = Modifier
            .background(color = ComposeTheme.colors.surface)
            .fillMaxSize(),
        state = listState
    ) {
        buildFieldListItems(
            customFields = customFields,
            fieldsUiModel = fieldsUiModel,
            onEvent = onEvent,
            fieldsCount = fieldsCount,
            dealUiModel = dealUiModel,
            personUiModel = personUiModel,
            organizationUiModel = organizationUiModel,
            leadUiModel = leadUiModel,
            listScope = this
        )
    }
}

/**
 * The items are always added in this order, one item per entity section even when the model is
 * absent. The alert is index 0, the deal, person, organization and lead top sections are 1 to 4,
 * and paged rows start at index 5.
 */
private fun buildFieldListItems(
    customFields: LazyPagingItems<CustomFieldListItem>,
    fieldsUiModel: FieldsUiModel,
    onEvent: (FieldsUIEvent) -> Unit,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
    dealUiModel: State<DealFieldUiModel?>?,
    personUiModel: State<PersonFieldUiModel?>?,
    organizationUiModel: State<OrganizationFieldUiModel?>?,
    leadUiModel: State<LeadFieldUiModel?>?,
    listScope: LazyListScope
) {
    listScope.item {
        // render the box with mandatory field count text
        if (fieldsCount.totalUnfilledCountWithoutReadOnly == 0) {
            Spacer(Modifier.height(16.dp))
        }
        val onClickCallback = { onEvent.invoke(FieldsUIEvent.OnRequiredFieldsClick) }
        // Only PERSON and ORG get their own resource. Every other entity type falls back to a
        // default, and the two mappings differ only in that default.
        val stringResEntity: Int = when (fieldsUiModel.entityType) {
            AnalyticsEntityType.PERSON -> ResourceIds.ENTITY_PERSON
            AnalyticsEntityType.ORG -> ResourceIds.ENTITY_ORGANIZATION
            else -> ResourceIds.ENTITY_DEFAULT
        }
        val screenTitleEntity: Int = when (fieldsUiModel.entityType) {
            AnalyticsEntityType.PERSON -> ResourceIds.ENTITY_PERSON
            AnalyticsEntityType.ORG -> ResourceIds.ENTITY_ORGANIZATION
            else -> ResourceIds.SCREEN_TITLE_DEFAULT
        }
        RequiredFieldsAlert(onClickCallback, fieldsCount, stringResEntity, screenTitleEntity)
    }
    // Top sections receive onEvent, but the bottom sections further down are given only their
    // model.
    listScope.item {
        // render the deal specific fields
        dealUiModel?.let { it -> DealSpecificFieldsTop(it.value, onEvent = onEvent) }
    }
    listScope.item {
        // render the person specific fields
        personUiModel?.let { it ->
            PersonSpecificFieldsTop(personUiModel = it.value, onEvent = onEvent)
        }
    }
    listScope.item {
        // render the org specific fields
        organizationUiModel?.let { it -> OrgSpecificFieldsTop(it.value, onEvent = onEvent) }
    }
    listScope.item {
        // render the lead specific fields
        leadUiModel?.let { it ->
            LeadSpecificFieldsTop(leadUiModel = it.value, onEvent = onEvent)
        }
    }
    // The paged rows sit between the top and bottom entity sections, so those sections frame the
    // custom fields.
    listScope.addCustomFieldItems(customFields, fieldsUiModel, onEvent)
    listScope.item {
        // render the deal specific fields
        dealUiModel?.let { it -> DealSpecificFieldsBottom(it.value) }
    }
    listScope.item {
        // render the person specific fields
        personUiModel?.let { it ->
            PersonSpecificFieldsBottom(personUiModel = it.value)
        }
    }
    listScope.item {
        // render the org specific fields
        organizationUiModel?.let { it -> OrgSpecificFieldsBottom(it.value) }
    }
    listScope.item {
        // render the lead specific fields
        leadUiModel?.let { it ->
            LeadSpecificFieldsBottom(leadUiModel = it.value)
        }
    }
    listScope.item {
        // The final item's content comes from CustomFieldListSingletons, which receives this item
        // scope.
        CustomFieldListSingletons.content(this)
    }
}

/**
 * There is one lazy item per paging slot, including placeholder slots.
 */
private fun LazyListScope.addCustomFieldItems(
    pagingItems: LazyPagingItems<CustomFieldListItem>,
    fieldsUiModel: FieldsUiModel,
    onEvent: (FieldsUIEvent) -> Unit
) {
    items(pagingItems.itemCount) { index ->
        key(index) {
            // Indexing LazyPagingItems tells paging which rows are being read; a slot not yet
            // loaded is null and renders nothing.
            pagingItems[index]?.let { item ->
                when (item) {
                    is CustomFieldListItem.Group2 -> {
                        // The header shows afterFilled out of afterTotal and is marked selected
                        // while its group id is in openedGroupIds.
                        renderGroupHeader(
                            title = item.groupName,
                            totalCount = item.afterTotal,
                            selectedCount = item.afterFilled,
                            isSelected = fieldsUiModel.openedGroupIds.contains(item.groupId),
                            onClick = { onEvent.invoke(FieldsUIEvent.OnGroupClick(item.groupId)) })
                    }

                    is CustomFieldListItem.Footer -> {
                        // A footer draws only for an opened group, so a closed group shows just
                        // its header.
                        if (fieldsUiModel.openedGroupIds.contains(item.groupId))
                            renderGroupFooter()
                    }

                    is CustomFieldListItem.Item -> CustomFieldItem(
                        item.customField,
                        fieldsUiModel,
                        onEvent
                    )
                }
            }
        }
    }
}

@Composable
private fun CustomFieldItem(
    customField: CustomField,
    fieldsUiModel: FieldsUiModel,
    onEvent: (FieldsUIEvent) -> Unit
) {
    // Ungrouped fields always render; grouped fields render only while their group is open,
    // otherwise the item stays empty.
    if (customField.groupId == null || fieldsUiModel.openedGroupIds.contains(customField.groupId)) {
        // The stage flow is collected per field item, so a stage change recomposes each visible
        // field.
        val selectedStageId = fieldsUiModel.stageId.collectAsState()

        // The flag passed is true for fields that belong to a group.
        renderField(customField.groupId != null) {
            val visible = customField.isVisibleForStage(selectedStageId.value)
            // A warning needs both conditions: with requiredWarningShown true but the field hidden
            // for the selected stage, error is false.
            val error = visible && fieldsUiModel.requiredWarningShown
            val important = customField.isImportantStage(selectedStageId.value)

            // text values that look like a web address get the website icon
            val icon = when (customField.fieldType) {
                CustomFieldType.PHONE -> Icons.PHONE
                CustomFieldType.ADDRESS -> Icons.ADDRESS
                CustomFieldType.PERSON -> Icons.ACCOUNT_PERSON
                CustomFieldType.ORGANIZATION -> Icons.ACCOUNT_ORGANIZATION
                else -> {
                    // Only TEXT fields are checked, and the whole trimmed value must match the
                    // web-URL pattern. A null valueText becomes the text "null" through toString
                    // before matching.
                    if (
                        customField.fieldType == CustomFieldType.TEXT && Patterns.WEB_URL
                            .matcher(customField.valueText?.trim().toString())
                            .matches()
                    ) {
                        Icons.WEBSITE
                    } else {
                        null
                    }
                }
            }

            FieldItem(
                title = customField.name,
                value = customField.valueText,
                subtitle = null,
                onClick = {
                    if (customField.key != "origin") {
                        onEvent.invoke(FieldsUIEvent.OnCustomFieldClick(customField))
                    }
                },
                important = important,
                visible = visible,
                warning = error,
                icon = icon,
                canLongClick = customField.isReadOnly,
                hideActionIcon = !fieldsUiModel.isArchivedOrDeleted,
                actionIconClick = {
                    onEvent.invoke(FieldsUIEvent.OnCustomFieldActionClick(customField))
                }
            )
        }
    }
}
