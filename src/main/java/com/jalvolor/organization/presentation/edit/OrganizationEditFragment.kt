/*
 * Runs the screen that creates a new organization or edits an existing one: it inflates a view
 * binding, fills several Compose slots (name banners, labels, custom fields, address, visible-to,
 * save button) and sends every user edit to OrganizationEditViewModel. State flows back through
 * LiveData observers registered in onViewCreated, which redraw those views, so the view model is
 * the single owner of the form data and the fragment only mirrors it. The host-interface methods
 * (save, discardChanges, isValid and the rest) delegate straight to the view model. Picker screens
 * report back through onActivityResult. The screen ends when shouldExitScreen, openOrganization or
 * duplicateOrganizationOpen fire, each of which finishes the activity.
 */
package com.jalvolor.organization.presentation.edit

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
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.view.common.MessageDialogMaterial
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.uikit.util.gone
import com.jalvolor.uikit.util.showIf
import com.jalvolor.uikit.util.visible
import com.jalvolor.util.DialogUtils
import commondi.commonModule
import customfieldactions.CustomFieldClickListener
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import databinding.FragmentOrganizationEditBinding
import app.ui.list.FieldItem
import router.args.IdListResult
import router.args.OrganizationEditArgs
import router.args.UserPickerResultArgs
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import organizationdi.organizationEditModule
import app.ui.picker.ItemSelectionListener
import theme2.JalvolorTheme
import com.jalvolor.organization.presentation.edit.OrganizationEditHost as ToolbarHost
import uikit.getThemeAttrColor
import uikit.resolveTheme
import uikit.isDark
import visibility.VisibilityOption
import visibleto.VisibleToSelectionListener
import com.jalvolor.base.R as BaseR
import localization.R as LocalizationR
import uikit.R as UikitR

/**
 * Implements ToolbarHost, imported under that alias from OrganizationEditHost, so the shared
 * toolbar logic can ask about save and discard state. Most overrides below are one-line
 * delegations to viewModel.
 */
internal class OrganizationEditFragment : BaseAuthedFragment(),
    BaseAuthedFragment.ToolbarActionListener,
    ItemSelectionListener,
    ToolbarHost {

    /**
     * Cleared in onDestroyView. Every access uses safe calls, so UI updates after that point do
     * nothing.
     */
    private var binding: FragmentOrganizationEditBinding? = null

    /**
     * Holds the one TextWatcher currently attached to the name field. setupRenameField runs again
     * on every organizationBase emission, and this reference lets it remove the old watcher first;
     * without it each emission would stack another watcher and changeName would run several times
     * per keystroke.
     */
    private var renameWatcher: TextWatcher? = null

    /**
     * Offset added to customFieldsContainer's top when onBackPressed restores the scroll. It is
     * applied once and then reset to null.
     */
    private var scrollOffset: Float? = null

    /**
     * Parsed on first access, which happens when the DI singleton builds the view model or when
     * openOrganization fires. It is null when the fragment has no arguments or the stored value is
     * not an OrganizationEditArgs.
     */
    private val editArgs by lazy {
        parseEditArgs()
    }

    /**
     * Both are built lazily by their providers, so nothing is created until a lifecycle callback
     * or setup step first touches them.
     */
    internal val placesHelper: PlacesSearchViewModel by lazy { GooglePlacesViewModelProvider(this).provide() }
    internal val viewModel: OrganizationEditViewModel by lazy { OrganizationViewModelProvider(this).provide() }
    /**
     * Resolved through Kodein from the DI this fragment configures in fragmentModule.
     */
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    companion object {
        // Stores the args under the same key parseEditArgs reads. The two strings must stay equal,
        // or editArgs becomes null.
        fun createWithArgs(organizationEditArgs: OrganizationEditArgs): OrganizationEditFragment {
            return OrganizationEditFragment().apply {
                arguments = bundleOf(
                    "ORGANIZATION_EDIT_ARGS" to organizationEditArgs
                )
            }
        }

        /** The screen for these arguments, as the edit activity adds it. */
        fun newInstance(organizationEditArgs: OrganizationEditArgs): OrganizationEditFragment =
            createWithArgs(organizationEditArgs)
    }

    /**
     * True only for an existing organization when the user also has CAN_DELETE_ORGANIZATIONS.
     * onCreateMenu uses this result to decide whether the delete menu item is visible.
     */
    override fun readOnly(): Boolean {
        return !viewModel.isNewOrg() && userSelfStorageHelper.hasPermission(Permission.CAN_DELETE_ORGANIZATIONS)
    }

    override fun discardChanges() {
        viewModel.discardChanges()
    }

    override fun isSaving(): Boolean {
        return viewModel.isSaving()
    }

    /**
     * Tied to isNewOrg, so create mode counts as the negative scenario. In that mode the assignee,
     * visible-to, address and labels views are shown only when their custom field is editable.
     */
    override fun isNegativeScenario(): Boolean {
        return viewModel.isNewOrg()
    }

    override fun isValid(): Boolean {
        return viewModel.isValid()
    }

    override fun userMadeChanges(): Boolean {
        return viewModel.userMadeChanges()
    }

    /**
     * Goes through the same handler the toolbar's navigation icon uses.
     */
    override fun navigateBack() {
        onNavigationClicked(requireActivity())
    }

    override fun save() {
        viewModel.saveOrganization()
    }

    override fun getModuleConfig(): DI.Builder.() -> Unit = fragmentModule()

    /** A duplicate chosen in the duplicates dialog is opened instead. */
    override fun onItemSelected(remoteId: Long) {
        viewModel.openDuplicateOrganization(remoteId)
    }

    /** A custom field edited on its own screen (the activity hands the result on). */
    fun updateCustomField(customField: CustomField) {
        viewModel.updateCustomField(customField)
    }

    /**
     * Imports the organization-edit and common modules and binds one OrganizationEditViewModel per
     * DI container, tagged with the class's simple name. editArgs is read inside the singleton
     * block, so the arguments must already be set (as createWithArgs does) when the view model is
     * first resolved.
     */
    override fun fragmentModule(): DI.Builder.() -> Unit = {
        import(organizationEditModule)
        import(commonModule)
        bind<OrganizationEditViewModel>(tag = OrganizationEditViewModel::class.java.simpleName) with singleton {
            OrganizationEditViewModel(editArgs, di)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the returned root is attached by the
        // framework.
        binding = FragmentOrganizationEditBinding.inflate(inflater, container, false)
        binding?.organizationNameWrapper?.inputAdornContent?.setImageResource(UikitR.drawable.ic_toolbar_business_building_svg)

        return binding?.root
    }

    /**
     * Once the binding is null, observer callbacks and clicks queued after this point become
     * no-ops instead of touching views that no longer exist.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first one, so the labels are asked to update each
        // time the screen comes back.
        viewModel.updateLabels()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The rename field and assignee view are set up before setupLiveData registers observers,
        // because the first LiveData values redraw those same views. The rename setup needs a
        // Context, so it is skipped when the fragment has none.
        context?.let { setupRenameField(it) }
        setupAssignee()
        setupLiveData()
        setupOrganizationLabels()
        setupSaveButton()
        setupToolbar()
        setupAddWarningBanner()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored for both request
        // codes.
        if (resultCode == Activity.RESULT_OK) {
            // Organization labels
            if (requestCode == 11001) {
                val extras = data?.extras
                // From Android 13 (TIRAMISU) the typed getParcelable overload is used; older
                // releases fall back to the deprecated untyped call.
                val result: Parcelable? = if (extras == null) {
                    null
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable("compose_activity_result", Parcelable::class.java)
                } else {
                    extras.getParcelable("compose_activity_result")
                }
                // A missing result or any other result type leaves the labels untouched. Picker
                // ids are converted with toLong before they reach the view model.
                if (result is IdListResult) {
                    viewModel.setOrganizationLabels(result.ids.map { it.toLong() })
                }
            }

            // Assigned user
            if (requestCode == 16003) {
                val extras = data?.extras
                val args: UserPickerResultArgs? = if (extras == null) {
                    null
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable("compose_activity_result", UserPickerResultArgs::class.java)
                } else {
                    extras.getParcelable<Parcelable>("compose_activity_result") as? UserPickerResultArgs
                }
                // A missing result or an id of 0 is dropped, so the assignee changes only for a
                // real selection. Both the view model and the assigned-to view are updated here
                // rather than waiting for an observer.
                args
                    ?.userJalvolorId
                    ?.takeIf { it != 0L }
                    ?.let { selectedId ->
                        viewModel.assignPerson(selectedId)
                        binding?.pcvAssignedToView?.setOwner(
                            selectedId,
                            AnalyticsEntityType.ORG,
                            viewModel.isNewOrg(),
                        )
                    }
            }
        }
    }

    /**
     * There are three outcomes. With unsaved changes a discard confirmation is shown. Without
     * changes, a blocked save shows a warning and jumps to the top. Otherwise the name-needed
     * warning appears, missing fields are marked and the form scrolls to the field needing input.
     */
    override fun onBackPressed() {
        if (viewModel.userMadeChanges()) {
            MessageDialogMaterial.show(
                parentFragmentManager = parentFragmentManager,
                title = if (viewModel.isNegativeScenario()) {
                    LocalizationR.string.negative_discard_changes
                } else {
                    LocalizationR.string.discard_changes
                },
                positiveButtonTitle = LocalizationR.string.discard,
                negativeButtonTitle = LocalizationR.string.cancel
            )
            return
        }
        if (viewModel.isSaveBlocked()) {
            // No changes made, show a warning that saving isn't possible
            MessageDialogMaterial.showWarning(parentFragmentManager, LocalizationR.string.negative_couldnt_save)
            // An instant jump to the top, unlike the smooth scrolls used below.
            binding?.organizationValues?.scrollTo(0, 0)
        } else {
            // No changes made.
            // Show warning message that New organization needs name
            MessageDialogMaterial.showWarning(
                parentFragmentManager = parentFragmentManager,
                messageText = LocalizationR.string.name_of_organization_to_create
            )

            // Highlight fields that need input
            setupFieldError()

            // Scroll to the correct field
            if (viewModel.isNewOrgWithRequiredFields()) {
                // Scrolls to the labels view's top inside the scroll container; nothing scrolls if
                // the binding or that view is absent.
                binding?.organizationLabelsSelect?.let {
                    binding?.organizationValues?.smoothScrollTo(
                        /* x = */ 0,
                        /* y = */ it.top
                    )
                }
            } else if (viewModel.isOrgNeedingAddress()) {
                binding?.addressContainer?.let {
                    binding?.organizationValues?.smoothScrollTo(
                        /* x = */ 0,
                        /* y = */ it.top
                    )
                }
            } else {
                // Otherwise return to the previously stored scroll position
                scrollOffset?.let {
                    // Example: a customFieldsContainer top of 400 and a scrollOffset of 120.5f
                    // scroll to y = 520, because the sum 520.5 is truncated by toInt.
                    binding?.organizationValues?.let { scrollView ->
                        val top = binding?.customFieldsContainer?.top ?: 0
                        scrollView.smoothScrollTo(
                            /* x = */ 0,
                            /* y = */ (top + it).toInt()
                        )
                    }
                    // Reset so the stored offset is used for only one restore.
                    scrollOffset = null
                }
            }
        }
    }

    /**
     * Returns null when there are no arguments or the value has another type. The pre-13 branch
     * uses a safe cast, so a wrong type yields null instead of throwing.
     */
    @Suppress("DEPRECATION")
    private fun parseEditArgs(): OrganizationEditArgs? {
        val bundle = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("ORGANIZATION_EDIT_ARGS", OrganizationEditArgs::class.java)
        } else {
            bundle.getParcelable<Parcelable>("ORGANIZATION_EDIT_ARGS") as? OrganizationEditArgs
        }
    }

    /**
     * Reached only from the positive action of the delete confirmation dialog.
     */
    private fun deleteOrganization() {
        viewModel.deleteOrganization()
    }

    /**
     * Does work only for a new organization: it renders custom fields from the view model and
     * forwards updates posted to the activity's shared view model. The cast requires the host
     * activity to be OrganizationEditActivity.
     */
    private fun setupOrganizationLabels() {
        if (viewModel.isNewOrg()) {
            // A null list is drawn as an empty one, clearing the container.
            viewModel.customFields.observe(viewLifecycleOwner) { customFields ->
                fillCustomFields(customFields ?: emptyList())
            }
            (activity as OrganizationEditActivity).sharedViewModel.customFieldUpdated.observe(viewLifecycleOwner) { customField ->
                if (customField != null) {
                    viewModel.updateCustomField(customField)
                }
            }
        }
    }

    /**
     * templateForNewOrg is applied before any owner is set, either by the currentUserId observer
     * or by a picker result.
     */
    private fun setupAssignee() {
        binding?.pcvAssignedToView?.templateForNewOrg()
        binding?.pcvAssignedToView?.setOnClickListener {
            binding?.pcvAssignedToView?.showAssignPersonActivity(requireActivity(), emptyList())
        }
        // In create mode the view shows only when the field is editable, so a null field hides it.
        // Outside create mode it is always shown.
        viewModel.singleBasicCustomField.observe(viewLifecycleOwner) { customField ->
            binding?.pcvAssignedToView?.showIf(
                !isNegativeScenario() || customField?.isEditable == true
            )
        }
    }

    /**
     * Called from onViewCreated and again on every organizationBase emission, so enablement and
     * colours follow canEdit once the organization has loaded.
     */
    private fun setupRenameField(context: Context) {
        with(binding?.organizationNameWrapper) {
            this?.inputOrgRenameEdittext?.isEnabled = viewModel.canEdit()
            this?.organizationNameLayout?.hint = getString(LocalizationR.string.organization_name_hint)
            this?.inputAdornContent?.setColorFilter(getHintTextColor(context))

            this?.inputOrgRenameEdittext?.setTextColor(getOrgRenameTextColor(context))
            this?.inputOrgRenameEdittext?.setBackgroundColor(getOrgRenameBackgroundColor(context))

            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Hide the duplicate warning while the name is being edited
                    binding?.organizationNameWrapper?.imDuplicateWarning?.gone()
                    binding?.organizationNameWrapper?.imDuplicateWarningText?.gone()

                    // Reads the field's full text instead of using s and sends it to the view
                    // model on every change. That includes programmatic setText calls from the
                    // orgRename observer.
                    val text = binding?.organizationNameWrapper?.inputOrgRenameEdittext?.text.toString()
                    viewModel.changeName(text)

                    // The error appears only after a save attempt. Example: after a failed save,
                    // typing "A" clears the error, and deleting it shows the error again.
                    if (text.isEmpty() && viewModel.isSaveAttempted()) {
                        binding?.organizationNameWrapper?.fieldErrorIcon?.visible()
                        binding?.organizationNameWrapper?.organizationNameLayout?.error =
                            getString(LocalizationR.string.organization_name_error)
                    } else {
                        binding?.organizationNameWrapper?.fieldErrorIcon?.gone()
                        binding?.organizationNameWrapper?.organizationNameLayout?.error = null
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            }
            // Removing the previous watcher first keeps exactly one watcher on the field across
            // repeated calls.
            renameWatcher?.let { this?.inputOrgRenameEdittext?.removeTextChangedListener(it) }
            renameWatcher = watcher
            this?.inputOrgRenameEdittext?.addTextChangedListener(watcher)
        }

        // Logs the current duplicate count (0 when unknown), then lets the activity show the list.
        // This fragment is passed as the selection listener.
        binding?.organizationNameWrapper?.imDuplicateWarning?.setOnClickListener {
            analyticsManager.organizationEvents.onDuplicateWarningClicked(
                viewModel.duplicateOrganizations.value?.size ?: 0
            )
            (activity as OrganizationEditActivity).showDuplicateOrganizations(
                viewModel.duplicateOrganizations.value ?: emptyList(),
                this,
            )
        }
    }

    private fun setupAddWarningBanner() {
        // Every Compose slot in this class wraps its content in JalvolorTheme, with dark mode
        // taken from the session's theme-mode setting.
        binding?.addWarningBanner?.setContent {
            JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                AddWarningBanner(isNewOrganization = viewModel.isNewOrg())
            }
        }
    }

    /**
     * Sets content only when editing is not allowed; otherwise the slot is left as it was. It is
     * called from the currentUserId observer.
     */
    private fun setupEditingWarningBanner() {
        if (!viewModel.canEdit()) {
            binding?.editingWarningBanner?.setContent {
                JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                    EditingWarningBanner()
                }
            }
        }
    }

    /**
     * Rebuilt after every place result and after a failed save attempt. The address container
     * follows the same create-mode editable rule as the other fields.
     */
    private fun setupAddressView() {
        context?.let { binding?.addressIcon?.setColorFilter(getHintTextColor(it)) }
        binding?.clubbedAddressField?.setContent {
            JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                ClubbedAddressView(
                    viewModel = viewModel,
                    placesSearchViewModel = placesHelper,
                )
            }
        }

        val isVisible = !isNegativeScenario() || viewModel.getAddressField()?.isEditable == true
        binding?.addressContainer?.showIf(isVisible)
    }

    /**
     * Marks the save attempt, which also makes the watcher show or clear the name error on later
     * edits. Labels, address and custom fields are then redrawn from the view model's current
     * values.
     */
    private fun setupFieldError() {
        val text = binding?.organizationNameWrapper?.inputOrgRenameEdittext?.text
        if (text.isNullOrEmpty()) {
            binding?.organizationNameWrapper?.fieldErrorIcon?.visible()
            binding?.organizationNameWrapper?.organizationNameLayout?.error =
                getString(LocalizationR.string.organization_name_error)
        }
        viewModel.setSaveAttempted(true)
        viewModel.organizationLabels.value?.let { fillMultipleLabels(it) }
        setupAddressView()
        fillCustomFields(viewModel.customFields.value ?: emptyList())
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so each one stops with the view and is
     * registered again if the view is recreated.
     */
    private fun setupLiveData() {
        viewModel.orgRename.observe(viewLifecycleOwner) { organizationName ->
            val currentName = binding?.organizationNameWrapper?.inputOrgRenameEdittext?.text?.toString()

            // This check breaks a loop: setText fires the watcher, which calls changeName, which
            // may emit orgRename again. Skipping equal text also avoids resetting the cursor while
            // the user types.
            if (currentName != organizationName) {
                binding?.organizationNameWrapper?.inputOrgRenameEdittext?.setText(organizationName)
            }
        }

        // Each base emission redraws the save button and reruns the rename setup, so both follow
        // canEdit for the loaded organization.
        viewModel.organizationBase.observe(viewLifecycleOwner) {
            setupSaveButton()
            context?.let { setupRenameField(it) }
        }
        viewModel.organizationLabels.observe(viewLifecycleOwner) { labels ->
            fillMultipleLabels(labels)
        }
        // This emission also triggers the editing banner, which depends on canEdit.
        viewModel.currentUserId.observe(viewLifecycleOwner) { userSqlId ->
            binding?.pcvAssignedToView?.setOwner(
                userSqlId,
                AnalyticsEntityType.ORG,
                viewModel.isNewOrg(),
            )
            setupEditingWarningBanner()
        }
        // Registers the visible-to observers in the same pass.
        setupVisibleTo()
        viewModel.shouldExitScreen.observe(viewLifecycleOwner) {
            if (it) {
                // Sets the result code 1122, not RESULT_OK, before finishing.
                activity?.setResult(1122)
                activity?.finish()
            }
        }
        // The view model's place is fed to the places helper and the address view is rebuilt. The
        // helper's own results flow back to the view model in the observer below.
        viewModel.placeResult.observe(viewLifecycleOwner) { place ->
            placesHelper.setSelectedPlace(place)
            setupAddressView()
        }
        placesHelper
            .onPlaceResultData
            .observe(viewLifecycleOwner) { place ->
                viewModel.onPlaceSelected(place)
            }
        // A null id is ignored. Otherwise the local id goes back to the caller as ORG_SQL_ID with
        // RESULT_OK. When the screen was opened from "quick add", the organization's detail screen
        // is opened first.
        viewModel.openOrganization.observe(viewLifecycleOwner) { orgRemoteId ->
            if (orgRemoteId != null) {
                val intent = Intent().apply {
                    putExtra(
                        "ORG_SQL_ID",
                        viewModel.getOrgId(),
                    )
                }

                val args = editArgs
                if (args != null) {
                    if (args.openedFromContext == "quick add") {
                        router.openOrganizationDetailById(
                            requireActivity(),
                            orgRemoteId,
                            "quick add",
                        )
                    }
                }

                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
        // A chosen duplicate opens its detail screen and the edit activity is finished; no result
        // is set here.
        viewModel.duplicateOrganizationOpen.observe(viewLifecycleOwner) { orgRemoteId ->
            router.openOrganizationDetailById(requireActivity(), orgRemoteId, "duplicate")
            (activity as OrganizationEditActivity).finishActivity()
        }
        // Shows the warning icon and text whenever any duplicates exist. The name watcher hides
        // them again while the user types.
        viewModel.duplicateOrganizations.observe(viewLifecycleOwner) { orgs ->
            if (orgs.isNotEmpty()) {
                binding?.organizationNameWrapper?.imDuplicateWarning?.visible()
                binding?.organizationNameWrapper?.imDuplicateWarningText?.visible()
            } else {
                binding?.organizationNameWrapper?.imDuplicateWarning?.gone()
                binding?.organizationNameWrapper?.imDuplicateWarningText?.gone()
            }
        }
    }

    private fun setupVisibleTo() {
        // The pair is destructured as options first and visible-to id second, then passed in the
        // reverse order that refreshVisibleToView takes.
        viewModel.visibleToOptions.observe(viewLifecycleOwner) { (options, visibleTo) ->
            refreshVisibleToView(visibleTo, options)
        }
        viewModel.visibleToField.observe(viewLifecycleOwner) { customField ->
            binding?.visibleToView?.showIf(
                !isNegativeScenario() || customField?.isEditable == true
            )
        }
    }

    /**
     * Rebuilds the bottom sheet and the field for the given value. A selection updates the view
     * model and calls this method again with the new id and the latest options, so the field
     * redraws without waiting for the observer. Options with a null id are ignored.
     */
    private fun refreshVisibleToView(visibleTo: Int?, fieldOptions: List<VisibilityOption>) {
        val bottomSheet = VisibleToBottomSheetLegacy(
            sharedSessionPrefs,
            visibleTo,
            fieldOptions,
            object : VisibleToSelectionListener {
                override fun onOptionSelected(option: VisibilityOption) {
                    option.id?.let { selectedId ->
                        viewModel.updateVisibleTo(selectedId)
                        val options = viewModel.visibleToOptions.value?.first ?: emptyList()
                        refreshVisibleToView(selectedId, options)
                    }
                }
            }
        )
        binding?.visibleToView?.setContent {
            JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                VisibleToField(visibleTo, bottomSheet)
            }
        }
        // Host-view enablement follows canEdit on every redraw.
        binding?.visibleToView?.isEnabled = viewModel.canEdit()
    }

    /**
     * Does nothing for an existing organization. Each row uses the host activity as its click
     * listener, and that cast runs when the content is composed.
     */
    private fun fillCustomFields(customFields: List<CustomField>) {
        if (viewModel.isNewOrg()) {
            binding?.customFieldsContainer?.setContent {
                JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                    Column {
                        customFields.forEach { customField ->
                            CustomFieldsListItem(
                                customField = customField,
                                isEnabled = viewModel.canEdit(),
                                isRequired = false,
                                isClearable = true,
                                showDivider = true,
                                customFieldClickListener = activity as CustomFieldClickListener,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the labels field, or hides it when it may not be edited
     *
     * @param labels the labels custom field and the selected label ids
     */
    private fun fillMultipleLabels(labels: Pair<CustomField?, List<Long>>) {
        // Example: in create mode, a null or non-editable labels field hides the view and skips
        // composing. Outside create mode the view is always shown, even when the field is null.
        if (isNegativeScenario()) {
            val customField = labels.first
            if (customField == null || !customField.isEditable) {
                binding?.organizationLabelsSelect?.visibility = View.GONE
                return
            }
        }
        binding?.organizationLabelsSelect?.visibility = View.VISIBLE
        // The fragment is the listener for this content and receives picks through
        // onLabelSelected.
        binding?.organizationLabelsSelect?.setContent {
            JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                MultipleLabelsContent(
                    selectedLabelIds = labels.second,
                    customField = labels.first,
                    listener = this@OrganizationEditFragment,
                )
            }
        }
    }

    private fun setupSaveButton() {
        // canEdit is read when this method runs, which is why it runs again on every
        // organizationBase emission. Without edit rights the button does nothing when clicked.
        val saveButtonOnClickListener: () -> Unit = if (viewModel.canEdit()) {
            { saveChanges(requireActivity()) }
        } else {
            { }
        }
        binding?.saveButtonHolder?.setContent {
            JalvolorTheme(resolveTheme(sharedSessionPrefs.themeMode).isDark) {
                SaveButtonContent(
                    onClick = saveButtonOnClickListener,
                )
            }
        }
    }

    /**
     * Maps four field types to icons and leaves all others without one. The three handlers are
     * remembered per listener and field, so they are recreated only when either changes. A long
     * press copies the display value, falling back to the raw value and then to an empty string.
     * Clearing is offered only when the row is both clearable and enabled.
     */
    @Composable
    fun CustomFieldsListItem(
        customField: CustomField,
        isEnabled: Boolean,
        isRequired: Boolean,
        isClearable: Boolean,
        showDivider: Boolean,
        customFieldClickListener: CustomFieldClickListener,
        modifier: Modifier = Modifier,
    ) {
        val icon = when (customField.fieldType) {
            CustomFieldType.PHONE -> UikitR.drawable.ic_phone
            CustomFieldType.ADDRESS -> UikitR.drawable.ic_location
            CustomFieldType.PERSON -> UikitR.drawable.ic_person
            CustomFieldType.ORGANIZATION -> UikitR.drawable.ic_toolbar_business_building_svg
            else -> null
        }
        val onClick = remember(customFieldClickListener, customField) {
            { customFieldClickListener.onFieldClicked(customField) }
        }
        val onClearClick = remember(customFieldClickListener, customField) {
            { customFieldClickListener.onFieldCleared(customField) }
        }
        val onLongClick = remember(customFieldClickListener, customField) {
            { customFieldClickListener.onValueCopied(customField.displayValue ?: customField.rawValue ?: "") }
        }
        FieldItem(
            title = customField.name,
            value = customField.displayValue,
            subtitle = null,
            onClick = onClick,
            modifier = modifier,
            isRequired = isRequired,
            isEnabled = isEnabled,
            isClearable = isClearable && isEnabled,
            iconRes = icon,
            showDivider = showDivider,
            onClearClick = onClearClick,
            onLongClick = onLongClick,
        )
    }

    /**
     * The title depends on create versus edit mode. The menu provider is tied to
     * viewLifecycleOwner at RESUMED, so it is added when the view resumes and removed when it
     * drops below that state. The toolbar is then made the activity's support action bar.
     */
    fun setupToolbar() {
        // Setting up toolbar's title.
        when {
            viewModel.isNewOrg() -> {
                this.toolbar?.setTitle(LocalizationR.string.add_organization_title)
            }
            else -> {
                this.toolbar?.setTitle(LocalizationR.string.organization_detail_edit_title)
            }
        }

        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(
                    menu: Menu,
                    menuInflater: MenuInflater
                ) {
                    menuInflater.inflate(BaseR.menu.pd_entity_detail_edit_menu, menu)
                    // Looks up the delete item on the fragment's toolbar menu, not on the menu
                    // passed in, and shows it only when readOnly() is true.
                    this@OrganizationEditFragment.toolbar?.menu?.findItem(BaseR.id.menu_detail_delete)?.isVisible =
                        readOnly()

                    // The navigation icon and its click handler are set each time the menu is
                    // created.
                    this@OrganizationEditFragment.toolbar?.navigationIcon = navigationIcon(requireActivity())
                    this@OrganizationEditFragment.toolbar?.setNavigationOnClickListener {
                        onNavigationClicked(requireActivity())
                    }
                }

                // Only delete is handled here; returning false leaves other items to other
                // handlers.
                override fun onMenuItemSelected(item: MenuItem): Boolean {
                    return when (item.itemId) {
                        BaseR.id.menu_detail_delete -> {
                            showDeleteConfirmDialog()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
        (requireActivity() as AppCompatActivity).setSupportActionBar(this.toolbar)
    }

    /**
     * Called from the labels content for each picked label id; the view model applies the id to
     * the current selection.
     */
    override fun onLabelSelected(remoteId: Long) {
        viewModel.updateSelectedLabels(remoteId)
    }

    fun onLabelUpdated(customField: CustomField) {
        viewModel.updateCustomField(customField)
    }

    /**
     * Deletion runs only on confirmation, and no handler is passed for the negative action.
     */
    override fun showDeleteConfirmDialog() {
        DialogUtils.showConfirmationDialog(
            requireActivity(),
            requireActivity().resources.getString(LocalizationR.string.delete_organization_confirmation_dialog_title),
            requireActivity().resources.getString(LocalizationR.string.delete_organization_confirmation_dialog_message),
            { deleteOrganization() },
            null,
        )
    }

    /**
     * These three colour helpers pick the primary theme colour when editing is allowed and the
     * secondary one otherwise, so a read-only name field is drawn in the secondary icon, text and
     * background colours.
     */
    private fun getHintTextColor(context: Context): Int {
        return if (viewModel.canEdit()) {
            context.getThemeAttrColor(UikitR.attr.colorPrimaryIcon)
        } else {
            context.getThemeAttrColor(UikitR.attr.colorSecondaryIcon)
        }
    }

    private fun getOrgRenameBackgroundColor(context: Context): Int {
        return if (viewModel.canEdit()) {
            context.getThemeAttrColor(UikitR.attr.colorPrimaryViewBackground)
        } else {
            context.getThemeAttrColor(UikitR.attr.colorSecondaryViewBackground)
        }
    }

    private fun getOrgRenameTextColor(context: Context): Int {
        return if (viewModel.canEdit()) {
            context.getThemeAttrColor(UikitR.attr.colorPrimaryText)
        } else {
            context.getThemeAttrColor(UikitR.attr.colorSecondaryText)
        }
    }
}
