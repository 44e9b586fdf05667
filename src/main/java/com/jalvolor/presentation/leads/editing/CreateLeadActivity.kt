/*
 * Runs a screen that creates a lead, or edits an existing one when appComponent.leadId is
 * non-null. Data flows both ways through LiveData: view model fields such as title, value, person
 * and organization are pushed into the form views, and each form view's own LiveData pushes user
 * edits back into LeadEditViewModel setters. Person and organization choices come back through
 * onActivityResult and are handed to the view model. Labels and custom fields are wired only in
 * create mode, and the delete button only in edit mode. Saving or deleting ends the activity with
 * a result Intent for the caller.
 */
package com.jalvolor.presentation.leads.editing

import adapter.LeadCustomFieldsAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.MessageDialog
import com.jalvolor.base.presentation.view.common.PickerRequest
import com.jalvolor.base.presentation.view.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.presentation.leads.customfields.CustomFieldsListener
import com.jalvolor.presentation.leads.customfields.CustomFieldsViewModel
import com.jalvolor.presentation.leads.customfields.utils.LeadsCustomFieldsUtils
import com.jalvolor.presentation.leads.detail.utils.LeadCallUtils
import com.jalvolor.presentation.leads.editing.di.CreateLeadDi
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditViewModel
import com.jalvolor.util.DialogUtils
import component.SessionComponent
import customfield.CustomField
import databinding.CreateLeadBinding
import entity.Organization
import entity.Person
import extensions.show
import link.LinkData
import navigation.AppComponent
import navigation.LeadLabelsArgs
import navigation.LeadLabelsMode
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import provider.ComponentProvider
import resources.R
import snackbar.SnackBarHelper

/**
 * Also acts as the CustomFieldsListener for the custom field adapter, routing copy, link and click
 * events into the custom field view models.
 */
class CreateLeadActivity : BaseActivity(), CustomFieldsListener {

    private val appComponent: AppComponent by lazy {
        ComponentProvider.appComponent(this)
    }

    private val sessionComponent: SessionComponent by lazy {
        ComponentProvider.sessionComponent(this)
    }

    /**
     * Supplies the activity's DI bindings from both components; the di.direct lookups below
     * resolve the ViewModelFactory from these bindings.
     */
    override fun activityModule(): DI.Builder.() -> Unit {
        return CreateLeadDi.create(appComponent, sessionComponent)
    }

    private lateinit var binding: CreateLeadBinding

    /**
     * All three view models come from ViewModelProviders.of(this), so they are scoped to this
     * activity and survive configuration changes. Being lazy, each is created on first access,
     * which happens inside onCreate.
     */
    private val viewModel: LeadEditViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>()).get(LeadEditViewModel::class.java)
    }

    private val customFieldsViewModel: CustomFieldsViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>()).get(CustomFieldsViewModel::class.java)
    }

    private val customFieldViewModel: CustomFieldViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>()).get(CustomFieldViewModel::class.java)
    }

    private val customFieldsUtils: LeadsCustomFieldsUtils by instance()

    private val leadCallUtils: LeadCallUtils by instance()

    /**
     * Built at field initialization with this activity passed as the listener, so list callbacks
     * land in onCopyValue, onLinkClick and onCustomFieldClick.
     */
    private val leadCustomFieldsAdapter = LeadCustomFieldsAdapter(this, true, null, this)

    // True when an existing lead is being edited instead of a new one created
    private var editMode: Boolean = false

    /**
     * Observers are registered before the mode check. editMode must be set before setupToolbar
     * runs, because the toolbar title is chosen from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CreateLeadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupLinkFields()
        observeLeadFields()
        observeOrganizationId()
        observeCurrencies()
        observeValueFields()
        observeVisibleToOptions()
        observeSavedLeadId()

        if (appComponent.leadId == null) {
            setupLeadLabels()
            observeCustomFields()
        } else {
            setupDeleteButton()
            editMode = true
        }

        setupToolbar()
    }

    private fun setupDeleteButton() {
        with(binding.deleteLeadButton) {
            show()
            setDeleteButtonText(R.string.delete_lead)
            setOnClickListener(this@CreateLeadActivity::onDeleteClick)
        }
    }

    /**
     * Deletion runs only after the user confirms. The caller receives RESULT_OK with
     * "lead.was.deleted" set to true, and the snackbar is queued to show after this screen closes.
     */
    private fun onDeleteClick(v: View) {
        val deleteLead = Runnable {
            viewModel.delete()
            val data = Intent()
            data.putExtra("lead.was.deleted", true)
            setResult(Activity.RESULT_OK, data)
            SnackBarHelper.setDelayedSnackBar(R.string.lead_deleted)
            finish()
        }
        DialogUtils.showConfirmation(
            this,
            resources.getString(R.string.delete_lead_title),
            resources.getString(R.string.delete_lead_message),
            deleteLead
        )
    }

    /**
     * Opening the labels editor needs the current lead. If leadValue has no value yet, the click
     * does nothing.
     */
    private fun setupLeadLabels() {
        binding.leadLabelsView.show()
        binding.dividerUnderLeadLabels.show()

        binding.leadLabelsView.setOnEditClickListener {
            val lead = viewModel.leadValue.value ?: return@setOnEditClickListener
            navigator.openLeadLabels(this, LeadLabelsArgs(lead, LeadLabelsMode.CREATE_OR_EDIT))
        }

        viewModel.labels.observe(this) { labels ->
            if (labels != null) {
                binding.leadLabelsView.setLabels(labels)
            }
        }
    }

    private fun observeSavedLeadId() {
        viewModel.savedLeadId.observe(this, this::finishWithSavedLead)
    }

    /**
     * A null id means no save has finished yet, so the screen stays open. In create mode this is
     * the path that closes the screen after save().
     */
    private fun finishWithSavedLead(leadId: Long?) {
        if (leadId != null) {
            finishWithLeadId(leadId)
        }
    }

    private fun observeLeadFields() {
        viewModel.title.observe(this, this::applyTitle)
        viewModel.titleHint.observe(this, this::applyTitleHint)
        viewModel.value.observe(this, this::applyValue)
        viewModel.person.observe(this, this::applyPerson)
        viewModel.organization.observe(this, this::applyOrganization)
    }

    /**
     * These apply* methods only copy view model state into the views. Person and organization
     * ignore null, so a null emission leaves the previous link shown.
     */
    private fun applyTitle(title: String?) {
        binding.titleField.setTitle(title)
    }

    private fun applyTitleHint(hint: String?) {
        binding.titleField.setHint(hint)
    }

    private fun applyValue(value: Double?) {
        binding.valueField.setValue(value)
    }

    private fun applyPerson(person: Person?) {
        if (person != null) {
            val linkData = LinkData(person.id, person.name)
            binding.personField.setLinkData(linkData)
        }
    }

    private fun applyOrganization(organization: Organization?) {
        if (organization != null) {
            val linkData = LinkData(organization.id, organization.name)
            binding.organizationField.setLinkData(linkData)
        }
    }

    private fun observeOrganizationId() {
        viewModel.organizationId.observe(this, this::bindOrganizationSelection)
    }

    /**
     * When a non-null owner id arrives, it preselects that user in the owner field. Owner changes
     * made in the field are then forwarded to the view model through onOwnerSelected.
     */
    private fun bindOrganizationSelection(ownerId: Long?) {
        if (ownerId != null) {
            binding.ownerField.setSelectedUser(ownerId)
        }
        binding.ownerField.selectedUser.observe(this, this::onOwnerSelected)
    }

    private fun onOwnerSelected(ownerId: Long) {
        viewModel.setOwner(ownerId)
    }

    /**
     * Both link fields start cleared, so only values the view model emits later appear in them.
     */
    private fun setupLinkFields() {
        binding.personField.clear()
        binding.personField.setOnClickListener(this::onPersonFieldClick)
        binding.personField.setUnlinkListener(this::onPersonUnlinkClick)

        binding.organizationField.clear()
        binding.organizationField.setOnClickListener(this::onOrganizationFieldClick)
        binding.organizationField.setUnlinkListener(this::onOrganizationUnlinkClick)
    }

    private fun onPersonUnlinkClick() {
        viewModel.unlinkPerson()
    }

    /**
     * With no person linked, a tap opens the picker using request code 1287, which
     * onActivityResult matches as RESULT_PERSON_ID. With a person linked, the tap opens that
     * person instead, and nothing happens if the person's id is null.
     */
    private fun onPersonFieldClick(v: View) {
        val person = viewModel.leadValue.value?.person
        if (person == null) {
            navigator.requestPersonPicker(this, 1287, null)
        } else {
            val id = person.id
            if (id != null) {
                navigator.openPerson(this, id, "")
            }
        }
    }

    private fun onOrganizationUnlinkClick() {
        viewModel.unlinkOrganization()
    }

    /**
     * Same pattern as the person field, using request code 1288, which matches
     * RESULT_ORGANIZATION_ID.
     */
    private fun onOrganizationFieldClick(v: View) {
        val org = viewModel.leadValue.value?.organization
        if (org == null) {
            navigator.requestOrganizationPicker(this, 1288, null)
        } else {
            val id = org.id
            if (id != null) {
                navigator.openOrganization(this, id, "")
            }
        }
    }

    private fun setupToolbar() {
        if (editMode) {
            binding.toolbar.setTitle(R.string.edit_lead)
        } else {
            binding.toolbar.setTitle(R.string.add_lead)
        }
        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_navigation))
        binding.toolbar.inflateMenu(R.menu.menu_create_lead)
        val saveMenuItem = binding.toolbar.menu?.findItem(R.id.action_save)
        // Tints the save item's title by spanning the colour over the whole text, from 0 to its
        // length.
        val s = SpannableString(saveMenuItem?.title.toString())
        s.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.toolbar_action)),
            0,
            s.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        saveMenuItem?.title = s
        binding.toolbar.setNavigationOnClickListener(this::onNavigateUpClick)
        binding.toolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClick)
    }

    private fun onNavigateUpClick(v: View) {
        finish()
    }

    /**
     * In edit mode the screen closes right after save(). In create mode it stays open until
     * savedLeadId emits the new id. An invalid lead only shows a dialog and saves nothing. The
     * return is true for every menu item.
     */
    private fun onToolbarMenuItemClick(it: MenuItem): Boolean {
        if (it.itemId == R.id.action_save) {
            if (viewModel.isValid()) {
                viewModel.save()
                if (editMode) {
                    SnackBarHelper.setDelayedSnackBar(R.string.lead_updated)
                    finish()
                }
            } else {
                MessageDialog.show(
                    supportFragmentManager,
                    R.string.lead_invalid_title,
                    R.string.lead_invalid_message,
                    R.string.ok
                )
            }
        }
        return true
    }

    /**
     * Edits typed by the user flow back into the view model through these observers.
     */
    private fun observeValueFields() {
        binding.titleField.currentTitle.observe(this, this::onTitleChanged)
        binding.valueField.currentValue.observe(this, this::onValueChanged)
    }

    private fun onTitleChanged(title: String) {
        viewModel.setTitle(title)
    }

    private fun onValueChanged(value: Double) {
        viewModel.setValue(value)
    }

    /**
     * Each options emission is a pair: first and second go to setOptions. The selection observer
     * is attached inside the callback, after options exist.
     */
    private fun observeVisibleToOptions() {
        viewModel.visibleToOptions.observe(this) { options ->
            binding.visibleToField.setOptions(options.first, options.second)
            binding.visibleToField.selectedVisibleTo.observe(this, this::onVisibleToSelected)
        }
    }

    private fun onVisibleToSelected(value: Int) {
        viewModel.setVisibleTo(value)
    }

    companion object {
        /**
         * KEY_LEAD_ID is the extra this screen returns. The person and organization keys are read
         * from the picker results.
         */
        private const val KEY_LEAD_ID = "LEAD_SQL_ID"
        private const val KEY_PERSON_ID = "PERSON_SQL_ID"
        private const val KEY_ORGANIZATION_ID = "ORG_SQL_ID"
        private const val RESULT_PERSON_ID = 1287
        private const val RESULT_ORGANIZATION_ID = 1288
    }

    /**
     * Results are handled only when they are RESULT_OK with non-null data. Codes 9100 and 9101 are
     * forwarded unchanged to the fragment tagged "CustomFieldBaseFragment", if that fragment is
     * present. Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    RESULT_PERSON_ID -> {
                        handlePersonResult(data)
                    }
                    RESULT_ORGANIZATION_ID -> {
                        handleOrganizationResult(data)
                    }
                    9100, 9101 -> {
                        val fragment = supportFragmentManager.findFragmentByTag("CustomFieldBaseFragment")
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                }
            }
        }
    }

    private fun handleOrganizationResult(data: Intent?) {
        // getLongExtra returns -1 when the extra is missing, so the view model receives -1, not
        // null, for an absent id.
        val organizationId = data?.getLongExtra(KEY_ORGANIZATION_ID, -1L)
        viewModel.setOrganization(organizationId)
    }

    private fun handlePersonResult(data: Intent?) {
        val personId = data?.getLongExtra(KEY_PERSON_ID, -1L)
        viewModel.setPerson(personId)
    }

    /**
     * Returns the new lead's id under "LEAD_SQL_ID" and queues the lead-created snackbar before
     * finishing.
     */
    private fun finishWithLeadId(newLeadId: Long) {
        SnackBarHelper.setDelayedSnackBar(R.string.lead_created)
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(KEY_LEAD_ID, newLeadId)
        )
        finish()
    }

    /**
     * Follows the same pattern as the visible-to options: first and second go to setOptions, then
     * currency picks are forwarded as currency codes.
     */
    private fun observeCurrencies() {
        viewModel.currencies.observe(this) { currencies ->
            binding.currencyField.setOptions(currencies.first, currencies.second)
            binding.currencyField.selectedCurrency.observe(this, this::onCurrencySelected)
        }
    }

    private fun onCurrencySelected(currencyCode: String) {
        viewModel.setCurrency(currencyCode)
    }

    /**
     * Runs only in create mode. Loading starts with a null argument before the adapter is
     * attached. The observers then map each custom field request to a picker, a person screen, an
     * organization screen, or a URI viewer.
     */
    private fun observeCustomFields() {
        customFieldsViewModel.load(null)
        binding.customFieldsRecycler.setup(leadCustomFieldsAdapter)
        customFieldsViewModel.customFields.observe(this, this::onCustomFieldsChanged)
        // Edit requests come from the CustomFieldViewModel that onCustomFieldClick fills, and are
        // passed on to customFieldsViewModel.onEdit.
        customFieldViewModel.editRequest.observe(this, this::onCustomFieldEditRequested)
        customFieldsViewModel.inputChanged.observe(this, this::onCustomFieldInputChanged)

        customFieldsViewModel.pickerRequest.observe(this, this::openCustomFieldPicker)
        customFieldsViewModel.personRequest.observe(this, this::openPerson)
        customFieldsViewModel.organizationRequest.observe(this, this::openOrganization)
        customFieldsViewModel.uriRequest.observe(this, this::openUri)
    }

    /**
     * Null lists are ignored, so the adapter keeps its previous items.
     */
    private fun onCustomFieldsChanged(fields: List<CustomField>?) {
        if (fields != null) {
            leadCustomFieldsAdapter.submitList(fields)
        }
    }

    private fun onCustomFieldEditRequested(customField: CustomField?) {
        if (customField != null) {
            customFieldsViewModel.onEdit(customField)
        }
    }

    private fun onCustomFieldInputChanged(value: String?) {
        if (value != null) {
            viewModel.setCustomFieldValue(value)
        }
    }

    /**
     * Hands the picker ids, type and selection from the request to LeadCallUtils, with
     * "LeadDetails" as the source label.
     */
    private fun openCustomFieldPicker(request: PickerRequest) {
        leadCallUtils.showPicker(
            this,
            supportFragmentManager,
            request.ids,
            request.type,
            "LeadDetails",
            pickerRequest = request.selectedId,
            organizationDetailsRequest = request.key
        )
    }

    /**
     * Each of these navigations runs only for a non-null argument, and it is followed by
     * customFieldsViewModel.clear().
     */
    private fun openOrganization(organizationId: Long?) {
        if (organizationId != null) {
            navigator.openOrganization(this, organizationId, "lead")
            customFieldsViewModel.clear()
        }
    }

    private fun openPerson(personId: Long?) {
        if (personId != null) {
            navigator.openPerson(this, personId, "lead")
            customFieldsViewModel.clear()
        }
    }

    private fun openUri(uri: Uri?) {
        if (uri != null) {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            customFieldsViewModel.clear()
        }
    }

    /**
     * Copies the value through LeadsCustomFieldsUtils, then confirms with a short toast.
     */
    override fun onCopyValue(value: String) {
        customFieldsUtils.copyValue(value, this)
        Toast.makeText(this, getText(R.string.value_copied), Toast.LENGTH_SHORT).show()
    }

    override fun onLinkClick(customField: CustomField) {
        customFieldsViewModel.onLinkClick(customField)
    }

    /**
     * Stores the tapped field in the activity-scoped CustomFieldViewModel before opening the
     * editor. The itemView argument is not used.
     */
    override fun onCustomFieldClick(customField: CustomField, itemView: View) {
        customFieldViewModel.setCustomField(customField)
        navigator.openCustomFieldEditor(this)
    }
}
