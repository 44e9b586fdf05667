/*
 * The Compose lead editor depends on this contract. It reads uiState, collects navigation events
 * from events, and sends every user action through onEvent. Each LeadEditUiEvent builds the
 * matching LeadEditViewModel event as it is constructed and keeps it in `event`, so the
 * implementation only has to read that field to handle the action the way it handles its own
 * events.
 */
package com.jalvolor.presentation.leads.editing

import app.customfield2.CustomField
import app.navigation.NavigationEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import router.args.IdListResult
import router.args.LabelPickerResult
import visibility.CustomFieldVisibilityOption
import com.jalvolor.presentation.leads.editing.LeadEditViewModel.LeadEditEvent as Event

/**
 * The lead editor's view model as the Compose screen ([LeadEditCScreen]) takes it; [LeadEditViewModel]
 * implements it. The screen's state is the view model's [LeadEditViewModel.LeadEditScreenState], and
 * each of the screen's events hands on the view model's event of the same name.
 */
interface LeadEditCViewModel {
    /**
     * As a typealias, the screen's state is the view model's own state type, so no mapping happens
     * between them.
     */
    typealias LeadEditState = LeadEditViewModel.LeadEditScreenState

    val uiState: StateFlow<LeadEditState>
    val events: Flow<NavigationEvent>

    fun onEvent(event: LeadEditUiEvent)

    /**
     * None of the subclass constructor parameters are declared as properties, so `event` is the
     * only value that can be read back. The parameterless events are data objects, so each one is
     * a single shared instance.
     */
    sealed class LeadEditUiEvent(val event: Event) {
        class CustomFieldClicked(customField: CustomField) : LeadEditUiEvent(Event.CustomFieldClicked(customField))
        // A null localId is not checked here and reaches the view model's event unchanged. The
        // same holds for PersonLinkClick and OrgLinkClick.
        class AssociateOrg(localId: Long?) : LeadEditUiEvent(Event.AssociateOrg(localId))
        class AssociatePerson(localId: Long?) : LeadEditUiEvent(Event.AssociatePerson(localId))
        data object NavigateToCurrencyPicker : LeadEditUiEvent(Event.NavigateToCurrencyPicker)
        class OnCurrencyPicked(code: String, currencyText: String) : LeadEditUiEvent(Event.OnCurrencyPicked(code, currencyText))
        data object SaveLead : LeadEditUiEvent(Event.SaveLead)
        data object DeleteLead : LeadEditUiEvent(Event.DeleteLead)
        class PersonLinkClick(localId: Long?) : LeadEditUiEvent(Event.PersonLinkClick(localId))
        class OrgLinkClick(localId: Long?) : LeadEditUiEvent(Event.OrgLinkClick(localId))
        data object DismissUnfilledDialog : LeadEditUiEvent(Event.DismissUnfilledDialog)
        class CustomFieldCallClicked(customField: CustomField) : LeadEditUiEvent(Event.CustomFieldCallClicked(customField))
        class ChangeCustomField(customField: CustomField) : LeadEditUiEvent(Event.ChangeCustomField(customField))
        data object LabelClicked : LeadEditUiEvent(Event.LabelClicked)
        /** The label picker's choice, as it hands it back under "LabelPickerResult" (the chosen label ids). */
        class OnLabelPickerResult(result: IdListResult) : LeadEditUiEvent(Event.OnLabelPickerResult(LabelPickerResult(result.ids)))
        class VisibleToBottomSheet(open: Boolean) : LeadEditUiEvent(Event.VisibleToBottomSheet(open))
        class VisibleToChanged(fieldOption: CustomFieldVisibilityOption) : LeadEditUiEvent(Event.VisibleToChanged(fieldOption))
        class OwnerChanged(userJalvolorId: Long) : LeadEditUiEvent(Event.OwnerChanged(userJalvolorId))
        // A null title or value is passed through as it is.
        class UpdateLeadTitle(title: String?) : LeadEditUiEvent(Event.UpdateLeadTitle(title))
        class UpdateLeadValue(value: Double?) : LeadEditUiEvent(Event.UpdateLeadValue(value))
        class UpdateLeadCurrency(code: String) : LeadEditUiEvent(Event.UpdateLeadCurrency(code))
    }
}
