/*
 * Gives DealEditViewModel fixed answers for a few members: canEdit is false, observeSaveEnabled
 * starts at true, observeSelection starts at null, and getDisplayMode is built from
 * DisplayModePermission.NONE. The class holds no fields, so each flow it returns is created by the
 * call that returns it. Values written into one returned flow therefore never reach another, and a
 * caller that needs a shared value must keep the one flow it got. The class is open, so a subclass
 * can override any member to give other answers while keeping these fixed ones for the rest.
 */
package com.jalvolor.deal.presentation.edit

import android.content.Context
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.customfield2.CustomField
import app.velririx.DefaultFieldsDeclaration
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Deal
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.models.PersonFieldOption
import com.jalvolor.uikit.compose.SourceMatcher
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.flowWithInitial
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import router.args.DealEditInitArgs
import router.args.RequiredFieldsScreenArgs

// Placeholder implementation: only a few members return fixed values, the rest are not implemented.
open class DealEditViewModelStub : DealEditViewModel {

    override fun getPipelineId(): FlowWithInitial<FieldUiModel<Int>> {
        TODO("Not yet implemented")
    }

    override fun getSelectedStage(): FlowWithInitial<FeatureUsageCap> {
        TODO("Not yet implemented")
    }

    override fun onSavePressed() {
        TODO("Not yet implemented")
    }

    override fun getInitialDeal(): MutableStateFlow<Deal> {
        TODO("Not yet implemented")
    }

    override fun setProbability(probability: String?) {
        TODO("Not yet implemented")
    }

    override fun getRequiredFieldsArgs(): MutableStateFlow<RequiredFieldsScreenArgs> {
        TODO("Not yet implemented")
    }

    override fun onCurrencySelected(code: String, currencyText: String) {
        TODO("Not yet implemented")
    }

    override fun hasLostReasonField(): Boolean {
        TODO("Not yet implemented")
    }

    override fun onPersonSelected(personLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun onOwnerSelected(userJalvolorId: Long, name: String?) {
        TODO("Not yet implemented")
    }

    override fun setDeal(deal: Deal) {
        TODO("Not yet implemented")
    }

    override fun onDiscardPressed() {
        TODO("Not yet implemented")
    }

    override fun onPipelineSelected(pipelineId: Long) {
        TODO("Not yet implemented")
    }

    override fun getCaller(): CellularCaller {
        TODO("Not yet implemented")
    }

    override fun getStageId(): FlowWithInitial<FieldUiModel<Long>> {
        TODO("Not yet implemented")
    }

    override fun getSelectedPipeline(): FlowWithInitial<FeatureUsageCap> {
        TODO("Not yet implemented")
    }

    /**
     * Returns the constant false whatever deal is in play. Nothing ties it to observeCanEdit,
     * observeIsEditable or editPermission, so overriding one of them in a subclass leaves this
     * answer unchanged.
     */
    override fun canEdit(): Boolean {
        return false
    }

    override fun getPersonField(): FlowWithInitial<FieldUiModel<Person>> {
        TODO("Not yet implemented")
    }

    override fun setTitle(title: String?) {
        TODO("Not yet implemented")
    }

    override fun getSourceMatcher(): SourceMatcher {
        TODO("Not yet implemented")
    }

    override fun setDealValue(value: String) {
        TODO("Not yet implemented")
    }

    override fun getVisibleFieldCount(): Int {
        TODO("Not yet implemented")
    }

    override fun observeIsLoading(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun observeIsSaving(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun onCustomFieldChanged(customField: CustomField) {
        TODO("Not yet implemented")
    }

    override fun observeHasOrganization(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun observeCanEdit(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getCurrencySymbol(): FlowWithInitial<String> {
        TODO("Not yet implemented")
    }

    override fun isPipelineSelectable(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * The override narrows StateFlow to MutableStateFlow, which compiles only because MutableStateFlow
     * is a subtype of StateFlow. A new flow starting at true is built on every call, so a value written
     * into one returned flow is never seen through a later call.
     */
    override fun observeSaveEnabled(): MutableStateFlow<Boolean> = MutableStateFlow(true)

    override fun getCustomFields(): FlowWithInitial<List<FieldUiModel<CustomField>>> {
        TODO("Not yet implemented")
    }

    override fun onFieldOptionSelected(fieldOption: PersonFieldOption) {
        TODO("Not yet implemented")
    }

    override fun observeIsReadOnly(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getCurrencyCode(): FlowWithInitial<String> {
        TODO("Not yet implemented")
    }

    override fun getSelectedLabelIds(): FlowWithInitial<List<Long>> {
        TODO("Not yet implemented")
    }

    override fun getFieldDeclarations(): Flow<DefaultFieldsDeclaration> {
        TODO("Not yet implemented")
    }

    override fun getStageIndex(): FlowWithInitial<FieldUiModel<Int>> {
        TODO("Not yet implemented")
    }

    override val value: FlowWithInitial<FieldUiModel<String>>
        get() = TODO("Not yet implemented")

    /**
     * Each call builds a new MutableStateFlow holding null, meaning no DealEditField is selected.
     * A field set into the returned flow stays in that one instance, so a later call starts again
     * at null.
     */
    override fun observeSelection(): MutableStateFlow<DealEditField?> = MutableStateFlow(null)

    override fun observeIsVisible(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getProbability(): FlowWithInitial<String> {
        TODO("Not yet implemented")
    }

    override fun buildMenuItems(context: Context): List<CallerInterface> {
        TODO("Not yet implemented")
    }

    override fun observeIsEditable(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun observeIsRefreshing(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun observeIsActionInProgress(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getLabels(): FlowWithInitial<FieldUiModel<List<String>>> {
        TODO("Not yet implemented")
    }

    override fun setLabelIds(labelIds: List<String>) {
        TODO("Not yet implemented")
    }

    override fun onStageSelected(stage: Long) {
        TODO("Not yet implemented")
    }

    override fun observeHasChanges(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getTitleField(): FlowWithInitial<FieldUiModel<String>> {
        TODO("Not yet implemented")
    }

    override fun getEditedDeal(): MutableStateFlow<Deal> {
        TODO("Not yet implemented")
    }

    override fun initialize(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration,
    ) {
        TODO("Not yet implemented")
    }

    override fun getOwnerSelectionContent(): OwnerSelectionContent {
        TODO("Not yet implemented")
    }

    override fun isCustomFieldsExpanded(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getInitArgs(): DealEditInitArgs {
        TODO("Not yet implemented")
    }

    override fun dismissDialog() {
        TODO("Not yet implemented")
    }

    override fun getOrganizationField(): FlowWithInitial<FieldUiModel<Organization>> {
        TODO("Not yet implemented")
    }

    override fun onOrganizationSelected(orgLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun getOwnerSelector(): OwnerSelector {
        TODO("Not yet implemented")
    }

    override fun getPipelinePicker(): FlowWithInitial<PipelinePickerState> {
        TODO("Not yet implemented")
    }

    override fun observeDealState(): StateFlow<Deal?> {
        TODO("Not yet implemented")
    }

    /**
     * Returns a flow made by flowWithInitial from DisplayModePermission.NONE, built anew on each
     * call. A subclass that needs another display mode overrides this member, since no other
     * member here feeds it.
     */
    override fun getDisplayMode(): FlowWithInitial<DisplayModePermission> =
        flowWithInitial(DisplayModePermission.NONE)

    override fun onDeletePressed() {
        TODO("Not yet implemented")
    }

    override fun observeIsExpectedCloseDateEnabled(): MutableStateFlow<Boolean> {
        TODO("Not yet implemented")
    }

    override fun buildCallSheetItems(
        activityContext: Context,
        customPhone: CallSheetItem.PhoneCallOption,
    ): List<CallSheetItem> {
        TODO("Not yet implemented")
    }

    override fun getSelectedFieldOption(): FlowWithInitial<PersonFieldOption> {
        TODO("Not yet implemented")
    }
}
