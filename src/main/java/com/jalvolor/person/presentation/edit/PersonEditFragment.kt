/*
 * Drives the screen for creating or editing a person. Arguments are parsed from the fragment's
 * Bundle into PersonEditArgs, which are handed to a PersonEditViewModel bound in this fragment's
 * own DI module. onViewCreated sets up the views and observers, and each LiveData the view model
 * exposes re-renders one section: name, organization, emails, phones, labels, owner, visible-to or
 * custom fields. User input returns through the text watcher, listener callbacks and activity
 * results into view model setters. Saving, deleting or opening a duplicate ends by setting an
 * activity result and finishing.
 */
package com.jalvolor.person.presentation.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import base.R as BaseR
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.view.common.MessageDialogMaterial
import com.jalvolor.base.presentation.view.common.ToggleView
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.uikit.compose.components.communication.CommunicationListener
import com.jalvolor.uikit.util.setGone
import com.jalvolor.uikit.util.setVisible
import com.jalvolor.uikit.util.setVisibleOrGone
import com.jalvolor.util.DialogUtils
import model.communication.CommunicationMedium
import model.communication.Email
import communication.Phone
import databinding.FragmentPersonEditBinding
import datasource.IgnoreCallLogLocalDatasource
import entities.Organization
import app.customfield2.CustomField
import com.jalvolor.person.presentation.edit.PersonEditHost as ToolbarHost
import listeners.VisibilityOptionListener
import logging.Logger
import modules.personEditModule
import router.args.IdListResult
import router.args.PersonEditArgs
import router.args.UserPickerResultArgs
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import resources.R
import app.ui.picker.ItemSelectionListener
import theme2.JalvolorTheme
import app.theme.ColorRes
import ui.R as UiR
import ui.resolveIntAttr
import ui.toAppTheme
import visibility.VisibilityOption

/**
 * Fragment for creating and editing a person.
 */
class PersonEditFragment : BaseAuthedFragment(),
    CommunicationListener,
    ToggleView.ToggleListener,
    BaseAuthedFragment.ToolbarActionListener,
    ItemSelectionListener,
    ToolbarHost {

    /**
     * Resolved through Kodein on first access. It supplies the theme mode for every Compose
     * section and the offline-ready flag that gates the call-log toggle.
     */
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    /**
     * Reads the call-log ignore state in loadFollowers and writes it in onToggled.
     */
    private val ignoreCallLogDatasource: IgnoreCallLogLocalDatasource by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Non-null only between onCreateView and onDestroy. Every access uses safe calls, so observer
     * or coroutine callbacks that arrive outside that window do nothing.
     */
    private var binding: FragmentPersonEditBinding? = null
    /**
     * Registered while the fragment is being constructed, as registerForActivityResult requires.
     * Results are routed to handleOrganizationResult. orgResultLauncher unwraps this property with
     * !!.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleOrganizationResult(result) }

    // The name watcher currently attached to the name input.
    private var nameWatcher: TextWatcher? = null

    // Offset inside the custom fields view to scroll to when validation fails
    private var customFieldErrorOffset: Float? = null

    /** The offset the custom field rows record (their content class's name for it). */
    internal var savedScrollOffsetOf: Float?
        get() = customFieldErrorOffset
        set(value) {
            // Writes straight into customFieldErrorOffset. showValidationErrors reads that value
            // once to scroll to the failing custom field and then clears it.
            customFieldErrorOffset = value
        }

    /** The signed-in user's permissions, as the content classes read them. */
    internal val userSelfStorageHelperOf: UserSelfStorageHelper
        get() = userSelfStorageHelper

    /** The screen navigator, as the content classes name it. */
    internal val navigator
        get() = router

    /** The organization picker's result launcher, as the content classes name it. */
    internal val orgResultLauncher: ActivityResultLauncher<Intent>
        get() = activityResultLauncher!!

    /**
     * Parsed lazily, so the Bundle is read on first use. It is null when there are no arguments or
     * the stored parcelable is not a PersonEditArgs. It feeds the view model binding, the deletion
     * log line and the quick-add check.
     */
    private val editArgs: PersonEditArgs? by lazy { parseArgs() }

    /**
     * Returns null when the fragment has no arguments Bundle at all.
     */
    private fun parseArgs() = arguments?.let {
        // On API 33 and later the typed getParcelable overload is used. Older versions use the
        // deprecated untyped call with a safe cast, so a wrong type gives null instead of
        // throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelable(KEY_PERSON_EDIT_ARGS, PersonEditArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            it.getParcelable<Parcelable>(KEY_PERSON_EDIT_ARGS) as? PersonEditArgs
        }
    }

    /**
     * Looked up lazily in the fragment's DI container. The tag must match the one used in
     * getModuleConfig. Because that binding is a singleton, every access within the container
     * returns the same instance.
     */
    val viewModel: PersonEditViewModel by lazy {
        direct.instance<PersonEditViewModel>(tag = PersonEditViewModel::class.java.simpleName)
    }

    /**
     * Tracks and shows the duplicate persons found for the entered name.
     */
    private fun onSaveClicked() {
        // Logs the number of duplicate candidates currently loaded, or 0 when no search result has
        // been emitted yet.
        getAnalytics().personEvents().onDuplicatesOpened(viewModel.getSearchResults().value?.size ?: 0)
        // The host must be a PersonEditActivity; the unchecked cast throws ClassCastException
        // otherwise.
        val activity = activity as PersonEditActivity
        activity.showDuplicateDialog(viewModel.getSearchResults().value ?: emptyList(), this)
    }

    /**
     * Sets up save button composable that triggers navigation on click.
     */
    private fun setupSaveButton() {
        // When the person cannot be edited, the button receives a no-op, so tapping it does
        // nothing.
        val saveAction: () -> Unit = if (viewModel.canEditPerson()) {
            { navigateBack(requireActivity()) }
        } else {
            {}
        }

        // setContent replaces any earlier composition. Because this runs again on every person
        // emission, the save action picks up the current canEditPerson result.
        binding?.saveButtonView?.setContent {
            JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                SaveButtonContent(
                    onSave = saveAction,
                )
            }
        }
    }

    /**
     * Resets the owner view, then enables it according to the edit permission. Whether it is shown
     * follows the owner field through updateOwnerVisibility.
     */
    private fun setupOwnerView() {
        binding?.ownerView?.reset()
        binding?.ownerView?.isEnabled = viewModel.canEditPerson()
        binding?.ownerView?.setOnClickListener { onOwnerClicked() }
        viewModel.getOwnerField().observe(viewLifecycleOwner) { field ->
            updateOwnerVisibility(field)
        }
    }

    /**
     * Handles owner field click to open owner picker.
     */
    private fun onOwnerClicked() {
        // Repeats the permission check so the picker cannot open even if a click reaches a
        // disabled view.
        if (viewModel.canEditPerson()) {
            // Opens the picker with an empty list as its second argument.
            binding?.ownerView?.openOwnerPicker(
                requireActivity(),
                emptyList()
            )
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so they are dropped when the view is
     * destroyed. This must run once per view creation.
     */
    private fun observeViewModel() {
        // Each person emission rebuilds the form fields and the save button, because the edit
        // permission can change once the person is loaded.
        viewModel.getPerson().observe(viewLifecycleOwner) { onLoadStateChanged() }

        viewModel.getName().observe(viewLifecycleOwner) { name ->
            updateNameField(name)
        }

        viewModel.getOrganization().observe(viewLifecycleOwner) { organization ->
            onLinkingStateChanged(organization)
        }

        viewModel.getOrgIdField().observe(viewLifecycleOwner) { field ->
            onOrganizationChanged(field)
        }

        viewModel.getEmails().observe(viewLifecycleOwner) { emails ->
            onEmailsChanged(emails)
        }

        viewModel.getPhones().observe(viewLifecycleOwner) { phones ->
            onPhonesChanged(phones)
        }

        viewModel.getLabelField().observe(viewLifecycleOwner) { labels ->
            onLabelsChanged(labels)
        }

        viewModel.getOwnerId().observe(viewLifecycleOwner) { ownerId ->
            onOwnerChanged(ownerId)
        }

        // Visibility options and the visible-to field are observed separately in observeVisibleTo.
        observeVisibleTo()

        // A true value from the saved event is handled as a deletion: the activity finishes with
        // RESULT_PERSON_DELETED.
        viewModel.getSavedEvent().observe(viewLifecycleOwner) { saved ->
            onPersonDeletedChanged(saved)
        }

        // Any non-null resolved id finishes the screen with RESULT_OK; see finishWithPersonResult.
        viewModel.getResolvedPersonId().observe(viewLifecycleOwner) { resolvedId ->
            onPersonSavedChanged(resolvedId)
        }

        // The remote id decides whether the call-log toggle is shown and whether followers are
        // loaded.
        viewModel.getRemoteId().observe(viewLifecycleOwner) { personId ->
            updateFollowToggle(personId)
        }

        // Opens the chosen duplicate's details, then closes the duplicate dialog.
        viewModel.getDuplicatePersonId().observe(viewLifecycleOwner) { personId ->
            onDuplicateRequested(personId)
        }

        // Only whether the list is empty matters; a non-empty list reveals the duplicates button
        // and label.
        viewModel.getSearchResults().observe(viewLifecycleOwner) { results ->
            updateActionButtons(results)
        }
    }

    /**
     * Refreshes the visible-to view whenever its options change and tracks the visibility of its field.
     */
    private fun observeVisibleTo() {
        // The Pair holds the option list first and the current level second, so the two are
        // swapped to match refreshVisibleToView's parameter order.
        viewModel.getVisibilityOptions().observe(viewLifecycleOwner) { options ->
            refreshVisibleToView(options.second, options.first)
        }
        viewModel.getVisibleToField().observe(viewLifecycleOwner) { field ->
            updateVisibleToVisibility(field)
        }
    }

    /**
     * With no context, for example when detached, the form fields are skipped but the save button
     * is still rebuilt.
     */
    private fun onLoadStateChanged() {
        context?.let { setupFormFields(it) }
        setupSaveButton()
    }

    /**
     * Updates name field if it differs from the given name.
     */
    private fun updateNameField(name: String?) {
        // setText fires the name watcher, which calls setName again, and it also resets the
        // cursor. Skipping equal text prevents that feedback from repeating on every emission. A
        // null name compares unequal to any text, so the field is cleared.
        if (binding?.nameLayout?.nameInput?.text?.toString() != name) {
            binding?.nameLayout?.nameInput?.setText(name)
        }
    }

    private fun onLinkingStateChanged(organization: Organization?) {
        setupLinkingOrganizationView(organization)
    }

    private fun onOrganizationChanged(field: CustomField?) {
        // Re-renders the organization link from the view model's current organization value, not
        // from the emitted field.
        setupLinkingOrganizationView(viewModel.getOrganization().value)
    }

    private fun onEmailsChanged(emails: List<Email>?) {
        fillEmailCommunications(emails)
    }

    private fun onPhonesChanged(phones: List<Phone>?) {
        fillPhoneCommunications(phones)
    }

    /**
     * The pair holds the labels custom field and the selected label ids.
     */
    private fun onLabelsChanged(it: Pair<CustomField?, List<Long>?>) {
        fillMultipleLabels(it)
    }

    private fun onOwnerChanged(it: Long?) {
        // After binding the owner, the editing-warning banner is refreshed, since edit permission
        // may now be known.
        binding?.ownerView
            ?.bindOwner(it, AnalyticsEntityType.PERSON, viewModel.isNewPerson())
        setupEditingWarningBanner()
    }

    private fun onPersonDeletedChanged(saved: Boolean) {
        if (saved) {
            // openedFromContext is used here only for the log line.
            val source = editArgs?.openedFromContext
            Logger.log("PersonEditFragment", "Person deleted from $source")
            // The value 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
            // tell a deletion apart from a save or a cancel.
            activity?.setResult(RESULT_PERSON_DELETED)
            activity?.finish()
        }
    }

    private fun onPersonSavedChanged(it: Long?) {
        finishWithPersonResult(it)
    }

    private fun updateFollowToggle(personId: Long?) {
        // The toggle appears only when a remote id exists and the session is offline-ready.
        // Followers load whenever the id is non-null, whatever the offline flag says.
        if (personId != null && sharedSessionPrefs.isOfflineReady) {
            binding?.ignoreCallLogToggle?.configure(View.VISIBLE, this, personId)
        } else {
            binding?.ignoreCallLogToggle?.configure(View.GONE)
        }
        if (personId != null) {
            loadFollowers(personId)
        }
    }

    private fun onDuplicateRequested(it: Long) {
        // "duplicate" is passed as the opening context for the details screen.
        openScreen().openPersonDetails(requireActivity(), it, "duplicate")
        (activity as PersonEditActivity).dismissDuplicateDialog()
    }

    private fun updateActionButtons(fields: List<*>) {
        if (fields.isNotEmpty()) {
            binding?.nameLayout?.duplicatesButton?.setVisible()
            binding?.nameLayout?.duplicatesLabel?.setVisible()
        } else {
            binding?.nameLayout?.duplicatesButton?.setGone()
            binding?.nameLayout?.duplicatesLabel?.setGone()
        }
    }

    /**
     * Called from showValidationErrors. Flags an empty name, marks the form as changed, then
     * re-runs each section's fill so it rebuilds from current view model values. Label, email and
     * phone fills are skipped when their LiveData has no value. Custom fields fall back to an
     * empty list.
     */
    private fun validateAndRefresh() {
        val name: CharSequence? = binding?.nameLayout?.nameInput?.text
        // Only sets the error. Clearing it is left to the name watcher once text is entered.
        if (name == null || name.isEmpty()) {
            binding?.nameLayout?.nameErrorIcon?.setVisible()
            binding?.nameLayout?.nameInputLayout?.error = getString(R.string.required_name)
        }
        // Marks the form as having unsaved changes whenever validation errors are shown.
        viewModel.setHasUnsavedChanges(true)
        viewModel.getLabelField().value?.let { fillMultipleLabels(it) }
        viewModel.getEmails().value?.let { fillEmailCommunications(it) }
        viewModel.getPhones().value?.let { fillPhoneCommunications(it) }
        val fields = viewModel.getCustomFields().value
        fillCustomFields(fields ?: emptyList())
        setupLinkingOrganizationView(viewModel.getOrganization().value)
    }

    private fun setupAddWarningBanner() {
        // The banner receives the fragment itself as its host.
        binding?.addWarningView?.setContent {
            JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                AddWarningBannerContent(host = this@PersonEditFragment)
            }
        }
    }

    private fun updateOwnerVisibility(field: CustomField?) {
        // The same rule gates owner, phones, emails, labels and visible-to. For a new person
        // (isRootScreen) a section is shown only if its field is add-visible, and a null field
        // hides it. When editing, the section is always shown. Example: new person with a null
        // owner field gives false, so the view is set to gone.
        val shouldShow = if (isRootScreen()) field?.isAddVisible ?: false else true
        binding?.ownerView?.setVisibleOrGone(shouldShow)
    }

    /**
     * Fills phone communications view with provided items and displays them.
     */
    private fun fillPhoneCommunications(items: List<Phone>?) {
        val themeSpec = sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()
        // The type labels come from a string array resource. They are null when the fragment has
        // no context.
        val phoneTypes =
            context?.resources?.getStringArray(R.array.phone_types)

        // removeObservers runs first because this method is called on every phone emission and
        // from validateAndRefresh. Without it, observers on the phone field would pile up.
        viewModel.getPhoneField().removeObservers(viewLifecycleOwner)
        viewModel.getPhoneField().observe(viewLifecycleOwner) { field ->
            updatePhoneVisibility(field)
        }

        // Null items become an empty list. The hidden flag is true only when the phone field
        // exists and reports hidden. The call differs from the email one only in the third
        // argument (false here, true there) and the type array.
        binding?.phonesView?.setItems(
            items ?: emptyList(),
            this,
            false,
            phoneTypes,
            themeSpec,
            false,
            viewModel.getPhoneField().value?.isHidden() == true,
            viewModel.canSave(),
            viewModel.canEditPerson()
        )
    }

    private fun updatePhoneVisibility(field: CustomField?) {
        val shouldShow = if (isRootScreen()) field?.isAddVisible ?: false else true
        binding?.phonesView?.setVisibleOrGone(shouldShow)
    }

    /**
     * Fills email communications view with provided items and displays them.
     */
    private fun fillEmailCommunications(items: List<Email>?) {
        val themeSpec = sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()
        val emailTypes =
            context?.resources?.getStringArray(R.array.email_types)

        // Same re-registration as for phones, so repeated fills leave a single observer on the
        // email field.
        viewModel.getEmailField().removeObservers(viewLifecycleOwner)
        viewModel.getEmailField().observe(viewLifecycleOwner) { field ->
            updateEmailVisibility(field)
        }

        binding?.emailsView?.setItems(
            items ?: emptyList(),
            this,
            true,
            emailTypes,
            themeSpec,
            false,
            viewModel.getEmailField().value?.isHidden() == true,
            viewModel.canSave(),
            viewModel.canEditPerson()
        )
    }

    private fun updateEmailVisibility(field: CustomField?) {
        // Same visibility rule as the other sections, applied to the emails view.
        val shouldShow = if (isRootScreen()) field?.isAddVisible ?: false else true
        binding?.emailsView?.setVisibleOrGone(shouldShow)
    }

    /**
     * Fills custom fields view with provided custom fields data.
     */
    private fun fillCustomFields(customFields: List<CustomField>) {
        // Custom fields are rendered only for a new person. In edit mode the view's content is
        // never set here.
        if (viewModel.isNewPerson()) {
            binding?.customFieldsView?.setContent {
                JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                    CustomFieldsContent(
                        customFields = customFields,
                        onCustomFieldSelected = this@PersonEditFragment,
                    )
                }
            }
        }
    }

    /**
     * Binds the dependencies to dependency tree.
     */
    override fun getModuleConfig(): DI.Builder.() -> Unit = {
        import(personEditModule)
        bind<PersonEditViewModel>(tag = PersonEditViewModel::class.java.simpleName) with singleton {
            // Resolving this binding reads editArgs, which triggers argument parsing. The
            // singleton scope keeps one view model per container.
            PersonEditViewModel(editArgs, di)
        }
    }

    /**
     * This helper and the two below each pick an enabled or a disabled theme attribute based on
     * canEditPerson.
     */
    private fun getBackgroundColor(context: Context): Int {
        return if (viewModel.canEditPerson()) {
            context.resolveIntAttr(ColorRes.surfaceEnabled)
        } else {
            context.resolveIntAttr(ColorRes.surfaceDisabled)
        }
    }

    private fun getIconColor(context: Context): Int {
        return if (viewModel.canEditPerson()) {
            context.resolveIntAttr(ColorRes.iconEnabled)
        } else {
            context.resolveIntAttr(ColorRes.iconDisabled)
        }
    }

    private fun getTextColor(context: Context): Int {
        return if (viewModel.canEditPerson()) {
            context.resolveIntAttr(ColorRes.textEnabled)
        } else {
            context.resolveIntAttr(ColorRes.textDisabled)
        }
    }

    /**
     * Asks for confirmation before deleting the current person.
     */
    override fun confirmDelete() {
        // The person is deleted only from the dialog's confirm action. The null last argument
        // leaves the other choice without a callback.
        DialogUtils.showConfirmDialog(
            requireActivity(),
            requireActivity().resources.getString(R.string.delete_person_title),
            requireActivity().resources.getString(R.string.delete_person_message),
            { viewModel.deletePerson() },
            null
        )
    }

    /**
     * Handles organization selection result from search activity.
     */
    private fun handleOrganizationResult(result: ActivityResult) {
        // Any result code other than RESULT_OK is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                // getLongExtra returns 0 when the extra is absent, and takeIf turns 0 into null.
                // Example: no ORG_SQL_ID extra gives 0, then null, so no organization is set.
                val organizationId: Long? =
                    data.getLongExtra("ORG_SQL_ID", 0L).takeIf { it != 0L }
                if (organizationId != null) {
                    viewModel.setOrganization(organizationId)
                }
            }
        }
    }

    /**
     * Finishes activity with RESULT_OK and passes person ID to the caller.
     * When opened from quick add, the person details are opened as well.
     */
    private fun finishWithPersonResult(personId: Long?) {
        // A null id leaves the screen open.
        if (personId != null) {
            val intent = Intent()
            // The result carries the view model's SQL id. The personId parameter is used only to
            // open the details screen.
            intent.putExtra("PERSON_SQL_ID", viewModel.getPersonSqlId())

            val personOpenedContext = editArgs?.openedFromContext
            // Exact string match on the opening context; any other context only finishes.
            if (personOpenedContext == "quick add") {
                openScreen().openPersonDetails(
                    requireActivity(),
                    personId,
                    "quick add"
                )
            }

            // The result is set before finish so the caller receives it.
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    /**
     * Updates the visible-to view with the provided option details.
     * @param currentVisibilityLevel The current visibility setting ID.
     * @param visibilityOptions List of available visibility options.
     */
    private fun refreshVisibleToView(
        currentVisibilityLevel: Int?,
        visibilityOptions: List<VisibilityOption>
    ) {
        // A new bottom sheet is built on every refresh. A selected option with a null id is
        // ignored.
        val bottomSheet = VisibleToBottomSheetLegacy(
            sharedSessionPrefs,
            currentVisibilityLevel,
            visibilityOptions,
            object : VisibilityOptionListener {
                override fun onOptionSelected(option: VisibilityOption) {
                    option.id?.let { visibleTo ->
                        viewModel.setVisibleTo(visibleTo)
                        // After a selection, the view is rebuilt with the new level and the
                        // current option list, or an empty list if the view model has none.
                        refreshVisibleToView(
                            visibleTo,
                            viewModel.getVisibilityOptions().value?.first ?: emptyList()
                        )
                    }
                }
            }
        )
        binding?.visibleToView?.setContent {
            JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                VisibleToViewContent(
                    currentVisibleTo = currentVisibilityLevel,
                    host = this@PersonEditFragment,
                    bottomSheet = bottomSheet,
                )
            }
        }
        // Disabled when the person cannot be edited.
        binding?.visibleToView?.isEnabled = viewModel.canEditPerson()
    }

    override fun onItemSelectedRemote(remoteOrganizationId: Long) {
        // The received id is forwarded to loadPersonByRemoteId.
        viewModel.loadPersonByRemoteId(remoteOrganizationId)
    }

    private fun loadFollowers(personJalvolorId: Long) {
        // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed. The callback inverts the flag: checked means not ignored.
        lifecycleScope.launchWithDefaultHandler {
            ignoreCallLogDatasource.syncCallLogs(personJalvolorId) { isIgnored ->
                binding?.ignoreCallLogToggle?.setChecked(!isIgnored)
            }
        }
    }

    /**
     * Sets up custom field observers and listeners when a new person is created.
     */
    private fun setupCustomFields() {
        // Same new-person gate as fillCustomFields, so edit mode neither observes nor renders
        // custom fields.
        if (viewModel.isNewPerson()) {
            viewModel.getCustomFields().observe(viewLifecycleOwner) { fields ->
                onCustomFieldsChanged(
                    fields
                )
            }

            // Custom field values edited on another screen arrive through the activity's shared
            // view model. The host must be a PersonEditActivity.
            val activity = activity as PersonEditActivity
            activity.getSharedViewModel().getSelectedCustomField().observe(viewLifecycleOwner) {
                onCustomFieldSelected(
                    it
                )
            }
        }
    }

    private fun onCustomFieldsChanged(fields: List<CustomField>?) {
        fillCustomFields(fields ?: emptyList())
    }

    /**
     * Stores the value of a custom field edited on another screen.
     */
    private fun onCustomFieldSelected(customField: CustomField?) {
        // Null selections are dropped.
        if (customField != null) {
            viewModel.setCustomFieldValue(customField)
        }
    }

    private fun fillMultipleLabels(data: Pair<CustomField?, List<Long>?>) {
        val customField = data.first
        // Same add-visibility rule as the other sections. When hidden, the method returns before
        // any content is set.
        val shouldShow = if (isRootScreen()) customField?.isAddVisible ?: false else true
        if (!shouldShow) {
            binding?.labelsView?.visibility = View.GONE
            return
        }
        binding?.labelsView?.visibility = View.VISIBLE
        binding?.labelsView?.setContent {
            JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                MultipleLabelsContent(
                    fieldData = data,
                    onClick = this@PersonEditFragment,
                )
            }
        }
    }

    private fun updateVisibleToVisibility(field: CustomField?) {
        val shouldShow = if (isRootScreen()) field?.isAddVisible ?: false else true
        binding?.visibleToView?.setVisibleOrGone(shouldShow)
    }

    /**
     * Shows banner warning when user doesn't have permission to edit this person.
     */
    private fun setupEditingWarningBanner() {
        // The banner content is set only when editing is not allowed; otherwise the view is left
        // untouched.
        if (!viewModel.canEditPerson()) {
            binding?.editingWarningView?.setContent {
                JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                    EditingWarningBannerContent()
                }
            }
        }
    }

    /**
     * A new person counts as the root screen, which switches every section to the add-visibility
     * rule.
     */
    override fun isRootScreen() = viewModel.isNewPerson()

    private fun setupLinkingOrganizationView(organization: Organization?) {
        // Always made visible, unlike the sections gated by add-visibility.
        binding?.organizationView?.visibility = View.VISIBLE
        binding?.organizationView?.setContent {
            JalvolorTheme(sharedSessionPrefs.themeMode.toAppTheme().toThemeSpec()) {
                OrganizationLinkContent(
                    organization = organization,
                    onClick = this@PersonEditFragment,
                )
            }
        }
    }

    /**
     * Runs once from onViewCreated and again on every person emission, so the colours and enabled
     * state follow the current edit permission.
     */
    private fun setupFormFields(context: Context) {
        binding?.nameLayout?.nameInputLayout?.hint = getString(R.string.person_name)
        binding?.nameLayout?.nameInput?.isEnabled = viewModel.canEditPerson()
        binding?.nameLayout?.nameIcon?.setColorFilter(getIconColor(context))
        binding?.nameLayout?.nameInput?.setTextColor(getTextColor(context))
        binding?.nameLayout?.nameInput?.setBackgroundColor(getBackgroundColor(context))
        // Add text change listener to handle name updates
        nameWatcher?.let { binding?.nameLayout?.nameInput?.removeTextChangedListener(it) }
        // The previous watcher is removed before this one is added. Because this method runs
        // repeatedly, the watchers would otherwise pile up and each change would reach setName
        // several times.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // The text is read from the view rather than charSequence, and every change goes
                // to the view model. The error is cleared once a name is present.
                val text = binding?.nameLayout?.nameInput?.text.toString()
                viewModel.setName(text)
                // Empty text shows the error only when saving is possible. Empty text without
                // canSave leaves the error state unchanged.
                if (text.isEmpty() && viewModel.canSave()) {
                    binding?.nameLayout?.nameErrorIcon?.setVisible()
                    binding?.nameLayout?.nameInputLayout?.error = getString(R.string.required_name)
                } else if (text.isNotEmpty()) {
                    binding?.nameLayout?.nameErrorIcon?.setGone()
                    binding?.nameLayout?.nameInputLayout?.error = null
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        }
        // Remembered so the next setup call can detach it.
        nameWatcher = watcher
        binding?.nameLayout?.nameInput?.addTextChangedListener(watcher)
        // The duplicates button opens the duplicate dialog through onSaveClicked.
        binding?.nameLayout?.duplicatesButton?.setOnClickListener { onSaveClicked() }
    }

    /**
     * The delete item is shown only for an existing person, and only when the user can modify the
     * owner under the delete-people permission.
     */
    override fun hasMenuItem(): Boolean =
        (!viewModel.isNewPerson()) && userSelfStorageHelper.canModifyOwnerFor(Permission.CAN_DELETE_PEOPLE)

    override fun hasUnsavedChanges(): Boolean {
        return viewModel.hasChangesSinceOriginal()
    }

    /**
     * The navigation icon saves instead of going back.
     */
    override fun onNavigationIconClick() {
        viewModel.savePerson()
    }

    override fun onAction() {
        // The toolbar action goes back through the base class's onBackPressed.
        onBackPressed(requireActivity())
    }

    override fun isLoading(): Boolean = viewModel.isLoadingData()

    override fun shouldBlockSave(): Boolean = viewModel.isSaveBlocked()

    /**
     * Explains why the person can't be saved and scrolls to the first invalid field.
     */
    override fun showValidationErrors() {
        // A blocked save shows only the confirmation dialog and returns before any field checks.
        // Its title depends on edit or create mode.
        if (viewModel.isSaveBlocked()) {
            MessageDialogMaterial.showConfirmation(
                parentFragmentManager,
                if (viewModel.isEditMode()) R.string.save_blocked_title_edit else R.string.save_blocked_title_new,
                R.string.save_blocked_confirm,
                R.string.save_blocked_cancel
            )
            return
        }
        // The name is checked first and scrolls to the top. Otherwise the first missing item in
        // the order organization, labels, phones, emails, custom fields decides the scroll target.
        if (viewModel.isNameMissing()) {
            MessageDialogMaterial.show(parentFragmentManager, R.string.error_name_missing)
            binding?.scrollView?.scrollTo(0, 0)
        } else {
            MessageDialogMaterial.show(parentFragmentManager, R.string.error_required_fields_missing)
            validateAndRefresh()
            if (viewModel.isOrganizationMissing()) {
                binding?.organizationView?.let { view ->
                    binding?.scrollView?.smoothScrollTo(0, view.top)
                }
            } else if (viewModel.isLabelsMissing()) {
                binding?.labelsView?.let { view ->
                    binding?.scrollView?.smoothScrollTo(0, view.top)
                }
            } else if (viewModel.isPhonesMissing()) {
                binding?.phonesView?.let { view ->
                    binding?.scrollView?.smoothScrollTo(0, view.top)
                }
            } else if (viewModel.isEmailsMissing()) {
                binding?.emailsView?.let { view ->
                    binding?.scrollView?.smoothScrollTo(0, view.top)
                }
            } else {
                // The offset is relative to the custom fields view. Example: view top 1200 plus
                // offset 85.5 scrolls to 1285. It is cleared after use, so a stale offset is never
                // reused, and a null offset means no scroll.
                customFieldErrorOffset?.let { offset ->
                    binding?.let { currentBinding ->
                        currentBinding.scrollView?.smoothScrollTo(
                            0,
                            ((currentBinding.customFieldsView?.top ?: 0) + offset).toInt()
                        )
                    }
                    customFieldErrorOffset = null
                }
            }
        }
    }

    fun setupToolbar() {
        // The title depends on whether the person is new.
        toolbar?.setTitle(
            if (viewModel.isNewPerson()) {
                R.string.new_person
            } else {
                R.string.edit_person
            }
        )
        // The provider is tied to viewLifecycleOwner at RESUMED, so menu callbacks are active only
        // while resumed and it is removed with the view.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Add menu items here
                    menuInflater.inflate(BaseR.menu.person_edit, menu)
                    val topToolbar = toolbar
                    val tbMenu = topToolbar?.menu
                    // The delete item's visibility is re-evaluated through hasMenuItem each time
                    // the menu is created.
                    tbMenu?.findItem(BaseR.id.menu_delete)?.setVisible(hasMenuItem())
                    topToolbar?.navigationIcon = getNavigationIcon(requireActivity())
                    topToolbar?.setNavigationOnClickListener { onBackPressed(requireActivity()) }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Handle the menu selection
                    return when (menuItem.itemId) {
                        // Delete goes through the confirmation dialog rather than deleting
                        // directly.
                        BaseR.id.menu_delete -> {
                            confirmDelete()
                            true
                        }
                        else -> false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Selected label ids
        if (resultCode == Activity.RESULT_OK && requestCode == 11001) {
            // Both result branches read a parcelable stored under "compose_activity_result".
            // Missing extras give null.
            val extras = data?.extras
            val result: Parcelable? = if (extras != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable("compose_activity_result", Parcelable::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    extras.getParcelable<Parcelable>("compose_activity_result")
                }
            } else {
                null
            }
            // Anything other than an IdListResult is ignored. Its ids are converted to Long before
            // being stored.
            if (result is IdListResult) {
                viewModel.setLabels(result.ids.map { it.toLong() })
            }
        }
        // Selected owner
        if (resultCode == Activity.RESULT_OK && requestCode == 16003) {
            val extras = data?.extras
            val userResult: UserPickerResultArgs? = if (extras != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable("compose_activity_result", UserPickerResultArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    extras.getParcelable<Parcelable>("compose_activity_result") as? UserPickerResultArgs
                }
            } else {
                null
            }
            // A missing or zero user id is ignored. Otherwise the owner is stored and the view is
            // bound at once, without waiting for the owner observer.
            userResult?.userId?.takeIf { it != 0L }?.let { ownerId ->
                viewModel.setOwner(ownerId)
                binding?.ownerView?.bindOwner(ownerId, AnalyticsEntityType.PERSON, viewModel.isNewPerson())
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        binding = FragmentPersonEditBinding.inflate(layoutInflater, viewGroup, false)
        // The person icon is set once, at inflation.
        binding?.nameLayout?.nameIcon?.setImageResource(UiR.drawable.ic_person)
        return binding?.root
    }

    override fun onDestroy() {
        // Cleared so that later safe-call accesses find no binding.
        binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from a picker or another activity.
        viewModel.initialize()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Initial setup before the person loads; observeViewModel repeats it on each person
        // emission.
        context?.let { setupFormFields(it) }
        setupOwnerView()
        observeViewModel()
        setupCustomFields()
        setupSaveButton()
        setupToolbar()
        setupAddWarningBanner()
    }

    override fun onPhoneAddClicked(isPhone: Boolean) {
        // The CommunicationListener callbacks are shared by both lists: true means phone and false
        // means email.
        if (isPhone) {
            viewModel.addEmptyPhone()
        } else {
            viewModel.addEmptyEmail()
        }
    }

    override fun onMediumChanged(isPhone: Boolean, medium: CommunicationMedium) {
        if (isPhone) {
            viewModel.setPhoneMedium(medium)
        } else {
            viewModel.setEmailMedium(medium)
        }
    }

    fun selectCustomField(customField: CustomField) {
        // Public entry for setting a custom field value directly, without the shared view model.
        viewModel.setCustomFieldValue(customField)
    }

    override fun onToggled(isToggledOn: Boolean, jalvolorEntitiesId: Long) {
        lifecycleScope.launchWithDefaultHandler {
            // Toggled on means the call log is not ignored, hence the negation.
            ignoreCallLogDatasource.setCallLogIgnored(jalvolorEntitiesId, !isToggledOn)
        }
    }

    companion object {
        private const val KEY_PERSON_EDIT_ARGS = "PERSON_EDIT_ARGS"
        /**
         * Result code sent to the caller after deletion; see onPersonDeletedChanged.
         */
        private const val RESULT_PERSON_DELETED = 2

        /**
         * Factory for creating instances of PersonEditFragment.
         */
        fun newInstance(personEditArgs: PersonEditArgs): PersonEditFragment {
            val fragment = PersonEditFragment()
            val arguments = Bundle().apply {
                // Stored under the same key that parseArgs reads.
                putParcelable(KEY_PERSON_EDIT_ARGS, personEditArgs)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
