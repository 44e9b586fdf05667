package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState as collectAsStateOf
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.customfield2.CustomFieldOption
import app.ui.list.LabelRow as KitLabelRow
import app.ui2.EditRowView as KitEditRowView
import com.jalvolor.deal.presentation.edit.DealEditPermission
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.deal.presentation.edit.FieldUiModel
import com.jalvolor.deal.presentation.edit.PipelinePickerState
import com.jalvolor.uikit.compose.CustomFieldVisibility
import com.jalvolor.uikit.compose.ModalDataState
import com.jalvolor.uikit.compose.ModalScreenState
import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.StateFlow

/*
 * The deal editor's rows (DealPipeline, Labels, DealOwner) read the editor's contract (DealEditViewModel)
 * and the UI kit under other names; these join them (rule 1).
 */

/** The pipeline row's state: the deal's pipeline, its stages and the selected stage. */
internal val DealEditViewModel.organizationPicker: FlowWithInitial<PipelinePickerState> get() = getPipelinePicker()

/** The rows observe the editor's state flows. */
@Composable
internal fun <T> StateFlow<T>.collectAsState(): State<T> = collectAsStateOf()

internal val DealEditViewModel.displayMode: StateFlow<DealEditPermission> get() = editPermission

/** The deal can be saved as it stands (a title, and editing allowed). */
internal fun DealEditViewModel.observeIsFormValid(): StateFlow<Boolean> = observeSaveEnabled()

/** The labels field: the deal's label ids with the company's label options. */
internal val DealEditViewModel.labelNames: FlowWithInitial<FieldUiModel<List<String>>> get() = getLabels()

internal fun DealEditViewModel.hasOrganization(): Boolean = observeHasOrganization().value

/** The owner row's field flags. */
internal val DealEditViewModel.stageIndexState: FlowWithInitial<FieldUiModel<Int>> get() = getStageIndex()

/** The users the owner row may not offer. */
internal val DealEditViewModel.selectedLabelIds: FlowWithInitial<List<Long>> get() = getSelectedLabelIds()

internal val DealEditViewModel.dealDraft: OwnerSelectionContent get() = getOwnerSelectionContent()

internal val DealEditViewModel.dealFilters: OwnerSelector get() = getOwnerSelector()

/** The owner picker may answer with no user: the owner then stays. */
internal fun DealEditViewModel.onOwnerSelected(ownerId: Long?, ownerName: String?) {
    if (ownerId != null) onOwnerSelected(ownerId, ownerName)
}

/** A row with [resId] as its label and [text] as its value; a tap runs [rowAction]. */
@Composable
internal fun EditRowView(
    resId: Int,
    text: String,
    lPadding: Int,
    rPadding: Int = 16,
    icon: Int? = null,
    extraPaddings: Boolean = false,
    rowAction: () -> Unit,
) = KitEditRowView(iconName = resId, value = text, borderSide = lPadding, backgroundColor = if (icon != null) 18 else 0, iconId = icon, onClick = rowAction)

/** The labels row: the chosen [labels]; a required or important row is bold. */
@Composable
internal fun LabelRow(
    labels: List<CustomFieldOption>?,
    onClick: () -> Unit,
    isImportant: Boolean,
    isRequired: Boolean,
    isRequiredWarning: Boolean,
    enabled: Boolean,
) = KitLabelRow(list = labels, onClick = onClick, isActive = isRequiredWarning, isBold = isRequired || isImportant, isEnabled = enabled)

// The visible-to row (DealVisibleTo) and the editor's sheet (DealEditBottomSheetView) under their names.

internal val DealEditViewModel.hasOrganization: Boolean get() = observeHasOrganization().value

/** The visible-to row's field flags. */
internal val DealEditViewModel.pipelineIdState: FlowWithInitial<FieldUiModel<Int>> get() = getPipelineId()

/** Set while the editor's sheet shows (DealEditCScreen's isCallSheetVisible). */
internal val DealEditViewModel.isReadOnly get() = observeIsReadOnly()

/** Which form the editor's sheet shows, as the row that opens it sets it. */
internal val ModalScreenState.modalState: MutableState<CustomFieldVisibility?> get() = uiState

internal fun ModalScreenState.getUIState(): State<CustomFieldVisibility?> = uiState

/** The sheet's data; the editor's sheet always holds one (its current phone option). */
@Suppress("UNCHECKED_CAST")
internal fun <T> ModalDataState<T>.getData(): State<T> = data as State<T>

@Composable
internal fun visibleToBottomSheet(viewModel: DealEditViewModel) = VisibleToBottomSheet(viewModel)
