/*
 * Hosts the add-or-edit screen for a lead. Whether a lead UUID is present in the launch arguments
 * decides whether it edits an existing lead or builds a new one tracked by a draft id. Data moves
 * in a loop: LeadEditingViewModel exposes observable state that onCreate wires to views and
 * Compose fields, and edits in those views, picker results and custom field events are pushed back
 * into the view models. Three view models share this activity's scope: LeadCustomFieldsViewModel
 * holds the custom field list and its navigation events, and CustomFieldViewModel holds the field
 * being changed in a separate editor. Saving goes through the view model, and when the saved id
 * comes back the screen finishes with a result.
 */
package com.jalvolor.presentation.leads.editing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import buttons.SaveButton
import callactions.CallActionData
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.view.common.MessageDialogMaterial
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import app.customfields.CustomFieldListener
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.self.Permission
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.presentation.leads.customfields.LeadCustomFieldsViewModel
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditingViewModel
import com.jalvolor.uikit.util.makeVisible
import com.jalvolor.uikit.util.setVisibleOrGone
import com.jalvolor.uikit.util.visibilityIcon
import com.jalvolor.uikit.util.visibilityLabel
import com.jalvolor.util.BackPressedAnimation
import com.jalvolor.util.CesSurveyType
import com.jalvolor.util.DialogUtils
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import databinding.ActivityLeadEditBinding
import theme2.JalvolorTheme
import featurecap.FeatureUsageCapBanner
import leadadapters.LeadCustomFieldsAdapter
import leaddi.leadEditDiModule
import linking.LinkingField
import menus.Menus
import com.jalvolor.presentation.leads.editing.LabelPickerOpening as ContactMethod
import router.args.CurrencyScreenArgs
import router.args.CustomFieldResultsArgs
import router.args.IdListResult
import router.args.LeadEditInitArgs
import router.args.LeadLabelsPickerInitArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import router.args.ShowCallAndMessageData
import router.args.UserPickerResultArgs
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import selectors.SelectorField
import strings.Strings
import themeutils.toAppTheme
import app.ui.toolbar2.ToolbarHostHelper
import app.navigation2.ScreenNavigator
import analytics3.AnalyticsScreen
import analytics3.CrashReporter
import visibility.VisibilityOption
import option.OptionListener
import java.util.Locale

/**
 * Implements CustomFieldListener, which is passed to the custom fields adapter as its listener in
 * onCreate, and ToolbarHostHelper, whose setupToolbar is called at the end of onCreate.
 */
class LeadEditActivity :
    BaseAuthedActivity(),
    CustomFieldListener,
    ToolbarHostHelper {
    /**
     * Read on first access from the launching intent under the key ".init.args". Android 13 and
     * later use the typed getParcelableExtra overload. Older versions use the deprecated one with
     * a safe cast, so an extra of the wrong type also yields null. A missing or mistyped extra
     * throws, and because getDiModule reads this value, the activity cannot be set up without it.
     */
    private val initArgs: LeadEditInitArgs by lazy {
        val args =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(".init.args", LeadEditInitArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>(".init.args") as? LeadEditInitArgs
            }
        args ?: throw IllegalStateException("initArgs should not be null")
    }

    /**
     * All three view models come from an activity-scoped ViewModelProvider with the same DI
     * factory. They survive configuration changes and are created only on first use.
     */
    private val viewModel: LeadEditingViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())[LeadEditingViewModel::class.java]
    }
    private val customFieldsViewModel: LeadCustomFieldsViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())[LeadCustomFieldsViewModel::class.java]
    }
    private val customFieldViewModel: CustomFieldViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())[CustomFieldViewModel::class.java]
    }
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val callUtils: CallUtils by instance()

    override val screenType: BaseAuthedActivity.Companion.ScreenType =
        BaseAuthedActivity.Companion.ScreenType.LEAD_EDIT

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity reaches STARTED as the Activity Result API requires. Results go to
     * onCurrencyResult.
     */
    private val currencyResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            onCurrencyResult(this, result)
        }

    private lateinit var binding: ActivityLeadEditBinding
    /**
     * Assigned in onCreate. Any path that opens the organization or person picker must run after
     * that, or the lateinit access throws.
     */
    private lateinit var orgResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var personResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Created in onCreate, but bound to the recycler view only by setupCustomFields, which runs
     * for new leads only.
     */
    private lateinit var leadCustomFieldsAdapterCUI: LeadCustomFieldsAdapter

    /**
     * False for a new lead and set true in onCreate when initArgs carries a lead UUID. It picks
     * the toolbar title, sets the isNew flag passed to the owner view, and decides whether the
     * navigation icon finishes the activity.
     */
    private var isEditing: Boolean = false

    /**
     * Passes initArgs into the lead DI module, so a missing init extra fails as soon as this is
     * called.
     */
    override fun getDiModule(): DI.MainBuilder.() -> Unit = leadEditDiModule(initArgs)

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Handles the three pickers that are still launched with request codes rather than through
        // ActivityResultLaunchers. Any result other than RESULT_OK with non-null data is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 9975) {
                // Result of the custom field editor
                val result =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getParcelableExtra(
                            "compose_activity_result",
                            CustomFieldResultsArgs::class.java,
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        data.getParcelableExtra<Parcelable>("compose_activity_result") as? CustomFieldResultsArgs
                    }
                if (result != null) {
                    // Applies the result to whichever field CustomFieldViewModel currently holds
                    // in customFieldsState. If it holds none, the result is dropped. The changed
                    // field is then handed to LeadCustomFieldsViewModel.updateCustomField.
                    val currentField = customFieldViewModel.customFieldsState.value
                    currentField?.apply {
                        value = result.value
                        secondaryValue = result.secondaryValue
                        customFieldsViewModel.updateCustomField(this)
                    }
                }
            } else if (requestCode == 11001) {
                // Result of the lead labels picker
                val result =
                    data.extras?.let { bundle ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Read as a plain Parcelable and type-checked below, so any result
                            // that is not an IdListResult leaves the labels unchanged.
                            bundle.getParcelable("compose_activity_result", Parcelable::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            bundle.getParcelable<Parcelable>("compose_activity_result")
                        }
                    }
                if (result is IdListResult) {
                    viewModel.setLabels(result.ids)
                }
            } else if (requestCode == 16003) {
                // Result of the owner picker
                val args =
                    data.extras?.let { bundle ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bundle.getParcelable("compose_activity_result", UserPickerResultArgs::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            bundle.getParcelable<Parcelable>("compose_activity_result") as? UserPickerResultArgs
                        }
                    }
                // A missing extra or a user id of 0 counts as no selection. Otherwise the owner is
                // set on the view model and the owner view is refreshed at once, with isNew true
                // only when adding a lead.
                args?.userId?.takeIf { it != 0L }?.let { ownerId ->
                    viewModel.setOwnerId(ownerId)
                    binding.ownerView.setUser(ownerId, AnalyticsEntityType.LEAD, !isEditing)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeadEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Built with triggerSave true and no currency view. The listener routes adapter callbacks
        // to this activity's CustomFieldListener methods below.
        leadCustomFieldsAdapterCUI =
            LeadCustomFieldsAdapter(
                context = this,
                triggerSave = true,
                currencyView = null,
                listener = this,
            )

        // These calls only register observers. The callbacks that read isEditing do so when values
        // arrive, not at registration, so the assignment further down is what they see.
        observeFieldVisibility()
        observeEditState()
        observeCurrencies()
        observeTitleAndValue()
        observeVisibleTo()
        observeSavedLeadId()
        observeOwnerId()
        // Draws the save button using the edit permission known at this moment. It is redrawn
        // whenever the original lead emits; see observeEditState.
        setupSaveButton()

        // Both picker launchers are registered here in onCreate, still before the activity is
        // started, as registerForActivityResult requires.
        orgResultLauncher =
            registerForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onOrganizationPicked(this, result)
            }

        personResultLauncher =
            registerForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onPersonPicked(this, result)
            }

        // A new lead gets the labels section and the custom fields list, and its draft id is
        // recorded in recent items with the type "lead". An existing lead only switches to editing
        // mode, so its labels view and custom field list are not set up here.
        if (initArgs.leadUuid == null) {
            setupLabels()
            setupCustomFields()
            dataManager.recentItems.add(initArgs.draftId, "lead", false)
        } else {
            isEditing = true
        }

        // Runs last because the title it chooses depends on isEditing.
        setupToolbar()
    }

    override fun onStart() {
        super.onStart()
        analyticsTracker.logScreenView(AnalyticsScreen.EDIT_LEAD_SCREEN.value)
    }

    override fun isNavigationVisible(): Boolean = viewModel.shouldShowNavigation()

    /**
     * The menu item only exists for an existing lead. isNewLead is the inverse and also drives the
     * field visibility rules below.
     */
    override fun hasMenuItem(): Boolean = initArgs.leadUuid != null

    override fun isNewLead(): Boolean = initArgs.leadUuid == null

    override fun showsCloseIcon(): Boolean = false

    /**
     * Asks for confirmation using the delete-lead strings. Only the confirming action runs
     * onDiscardConfirmed; no callback is passed for the other action.
     */
    override fun onMenuAction() {
        val discard =
            Runnable {
                onDiscardConfirmed(this)
            }

        DialogUtils.show(
            this,
            resources.getString(Strings.delete_lead_title),
            resources.getString(Strings.delete_lead_message),
            discard,
            null,
        )
    }

    override fun hasUnsavedChanges(): Boolean = viewModel.hasUnsavedChanges()

    /**
     * Always discards pending changes. An existing lead then finishes the activity, while for a
     * new lead this method does not finish it.
     */
    override fun onNavigationIconClick() {
        viewModel.discardChanges()
        if (isEditing) {
            finish()
        }
    }

    override fun showMessageDialog() {
        MessageDialogMaterial.showMessage(
            fragmentManager = supportFragmentManager,
            titleResId = Strings.message_title,
            messageResId = Strings.message_body,
            dialogId = Strings.message_button,
        )
    }

    override fun onValueCopied(value: String) {
        customFieldsUtils.copyToClipboard(value, context = this)
        Toast.makeText(this, getText(Strings.copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }

    /**
     * The topmost visible fragment that listens for toolbar actions gets the back press first.
     * Otherwise, with more than one fragment, the last fragment is expected to animate its own
     * exit. If it is not a BackPressedAnimation, the cast throws, the screen navigates back and
     * the exception is reported. With zero or one fragment it navigates back directly.
     */
    override fun handleBackPress() {
        // notify the last visible fragment of the back press action if it handles it
        val lastVisibleFragment =
            supportFragmentManager.fragments
                .findLast { it.isVisible }
        if (lastVisibleFragment != null && lastVisibleFragment is BaseAuthedFragment.ToolbarActionListener) {
            lastVisibleFragment.onAction()
        } else {
            if (supportFragmentManager.fragments.size > 1) {
                // last() takes the final fragment in the list whether or not it is visible, unlike
                // the findLast lookup above.
                val currentFragmentListener = supportFragmentManager.fragments.last()

                try {
                    (currentFragmentListener as BackPressedAnimation).animateBack()
                } catch (e: ClassCastException) {
                    navigateBack(this)
                    CrashReporter.logError(e)
                }
            } else {
                navigateBack(this)
            }
        }
    }

    /**
     * Stores the field in CustomFieldViewModel before opening the editor. The request-9975 branch
     * of onActivityResult later writes the editor's result into customFieldsState of that same
     * view model rather than receiving the field back.
     */
    override fun onFieldUpdated(customField: CustomField) {
        customFieldViewModel.updateCustomField(customField)
        navigator.openCustomFieldEditor(this, customField)
    }

    /**
     * Does not check the result code; only a returned CURRENCY_CODE extra counts. The code goes to
     * the view model, and the selector is redrawn with CURRENCY_TEXT, or with an empty label when
     * that extra is absent.
     */
    private fun onCurrencyResult(
        activity: LeadEditActivity,
        result: ActivityResult,
    ) {
        result.data?.getStringExtra("CURRENCY_CODE")?.let { currencyCode ->
            activity.viewModel.setCurrency(currencyCode)
            activity.updateCurrencyView(
                text = result.data?.getStringExtra("CURRENCY_TEXT") ?: "",
                code = currencyCode,
            )
        }
    }

    /**
     * Only RESULT_OK with a non-zero ORG_SQL_ID links an organization. 0 is the default for a
     * missing extra and is treated as no choice.
     */
    private fun onOrganizationPicked(
        activity: LeadEditActivity,
        result: ActivityResult,
    ) {
        if (result.resultCode == Activity.RESULT_OK) {
            val orgId = result.data?.getLongExtra("ORG_SQL_ID", 0L)?.takeIf { it != 0L }
            orgId?.let { activity.viewModel.setOrganization(it) }
        }
    }

    /**
     * Same rule as the organization picker: a PERSON_SQL_ID of 0 or a missing extra links nobody.
     */
    private fun onPersonPicked(
        activity: LeadEditActivity,
        result: ActivityResult,
    ) {
        if (result.resultCode == Activity.RESULT_OK) {
            val personId = result.data?.getLongExtra("PERSON_SQL_ID", 0L)?.takeIf { it != 0L }
            personId?.let { activity.viewModel.setPerson(it) }
        }
    }

    /**
     * Deletes through the view model, then returns RESULT_OK with "lead.was.deleted" set to true
     * and finishes. finishWithNewLead instead returns LEAD_SQL_ID.
     */
    private fun onDiscardConfirmed(activity: LeadEditActivity) {
        activity.viewModel.deleteLead()
        activity.setResult(
            Activity.RESULT_OK,
            Intent().apply { putExtra("lead.was.deleted", true) },
        )
        activity.finish()
    }

    /**
     * A non-null saved id means save() has completed. Null emissions are ignored.
     */
    private fun observeSavedLeadId() {
        viewModel.getSavedLeadIdLive().observe(this) { leadId ->
            leadId?.let { finishWithNewLead(it) }
        }
    }

    /**
     * The result is set before the survey check, so the caller gets LEAD_SQL_ID whether or not the
     * lead-added survey opens. The activity finishes in both cases.
     */
    private fun finishWithNewLead(leadLocalId: Long) {
        setResult(Activity.RESULT_OK, Intent().putExtra("LEAD_SQL_ID", leadLocalId))

        CesSurveyType.LEAD_ADDED.apply {
            if (this.shouldShow(session)) {
                navigator.openCesSurvey(this@LeadEditActivity, this.tag)
            }
        }
        finish()
    }

    @Composable
    private fun VisibleToContent(
        currentLeadVisibleTo: Int?,
        activity: LeadEditActivity,
        visibleToBottomSheetLegacy: VisibleToBottomSheetLegacy,
    ) {
        // With no visibility value, the selector shows an empty label and no icon. It is enabled
        // only when the user has the change-visibility permission and the view model allows
        // editing this lead.
        val visibleToText = currentLeadVisibleTo?.let { visibilityLabel(it) } ?: ""
        val visibleToIcon = currentLeadVisibleTo?.let { visibilityIcon(it) }
        val isEnabled =
            activity.permissionChecker.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS) &&
                activity.viewModel.canEditCurrentLead()
        SelectorField(
            Strings.visible_to,
            visibleToText,
            16,
            16,
            visibleToIcon,
            isEnabled,
            onClick = {
                visibleToBottomSheetLegacy.show(activity.supportFragmentManager, "visibleTo")
            },
        )
    }

    /**
     * Visible to section.
     * Includes logic to open the Visible to bottom sheet.
     */
    private fun refreshVisibleToView(
        currentLeadVisibleTo: Int?,
        fieldOptions: List<VisibilityOption>,
    ) {
        // A new bottom sheet is built on every refresh, with the current value preselected. On
        // selection, an option without an id is ignored. Otherwise the value is stored, and this
        // method calls itself with the new value and the options from the latest visibility
        // groups, falling back to an empty list. The selector and the next sheet then show the
        // choice at once.
        val visibleToBottomSheetLegacy =
            VisibleToBottomSheetLegacy(
                session,
                currentLeadVisibleTo,
                fieldOptions,
                object : OptionListener {
                    override fun onOptionSelected(option: VisibilityOption) {
                        option.id?.let { visibleTo ->
                            viewModel.setVisibleTo(visibleTo)
                            refreshVisibleToView(
                                visibleTo,
                                viewModel
                                    .getVisibilityGroups()
                                    .value
                                    ?.first
                                    ?: emptyList(),
                            )
                        }
                    }
                },
            )
        // setContent replaces the previous composition, so each refresh fully redraws the selector
        // with the new bottom sheet.
        binding.visibleToView.setContent {
            JalvolorTheme(appTextTheme = toAppTheme(session.themeMode).textTheme) {
                VisibleToContent(
                    currentLeadVisibleTo = currentLeadVisibleTo,
                    activity = this,
                    visibleToBottomSheetLegacy = visibleToBottomSheetLegacy,
                )
            }
        }
    }

    @Composable
    private fun CurrencyContent(
        text: String,
        activity: LeadEditActivity,
        code: String?,
    ) {
        // Opens the currency screen with the current code preselected. Its result comes back
        // through currencyResultLauncher to onCurrencyResult. The selector is disabled when the
        // lead cannot be edited.
        SelectorField(
            Strings.currency,
            text,
            58,
            isEnabled = activity.viewModel.canEditCurrentLead(),
            onClick = {
                activity.currencyResultLauncher.launch(
                    CurrencyActivity.createIntent(activity, CurrencyScreenArgs(code)),
                )
            },
        )
    }

    /**
     * The emitted pair holds the available currencies and the selected code. The match ignores
     * case, so a selected "EUR" finds a currency coded "eur". If nothing matches, including when
     * the code is null, the first currency is used. An empty list leaves c null, so no currency is
     * set and the label comes from getCurrencyText(null). The chosen code is written back to the
     * view model on every emission.
     */
    private fun observeCurrencies() {
        viewModel.getCurrenciesLive().observe(this) { value ->
            val code = value.second?.lowercase(Locale.ROOT)
            var c = value.first.find { currency -> currency.code.lowercase(Locale.ROOT) == code }
            if (c == null) {
                c = value.first.firstOrNull()
            }
            c?.code?.let { viewModel.setCurrency(it) }
            updateCurrencyView(text = CurrencyActivity.getCurrencyText(c), code = c?.code)
        }
    }

    /**
     * Starts the list from an empty list and binds the adapter. customFieldValuesLiveData is
     * observed twice: once to feed the adapter and once to copy the values into
     * LeadEditingViewModel.setCustomFields. Each navigation handler below ignores null and clears
     * the event after acting.
     */
    private fun setupCustomFields() {
        customFieldsViewModel.refreshCustomFields(emptyList())
        binding.customFieldsRecyclerView.bindAdapter(leadCustomFieldsAdapterCUI)

        customFieldsViewModel.customFieldValuesLiveData.observe(this) { customFields ->
            onCustomFieldsChanged(this, customFields)
        }

        // Field changes published by CustomFieldViewModel are forwarded into the list view model;
        // null is ignored.
        customFieldViewModel.customFieldUpdateEvent.observe(this) { customField ->
            onCustomFieldUpdated(this, customField)
        }

        customFieldsViewModel.customFieldValuesLiveData.observe(this) { customFields ->
            onCustomFieldOptionsChanged(this, customFields)
        }

        customFieldsViewModel.callActionEvent.observe(this) { callActionData ->
            openAssociationPicker(this, callActionData)
        }

        customFieldsViewModel.personDetailsEvent.observe(this) { id ->
            openPersonDetails(this, id)
        }

        customFieldsViewModel.organizationDetailsEvent.observe(this) { id ->
            openOrganizationDetails(this, id)
        }

        customFieldsViewModel.uriEvent.observe(this) { uri ->
            openUri(this, uri)
        }
    }

    /**
     * Called both from the currency observer and from onCurrencyResult. Each call recomposes the
     * selector with the given text and code.
     */
    private fun updateCurrencyView(
        text: String,
        code: String?,
    ) {
        binding.currency.setContent {
            JalvolorTheme(appTextTheme = toAppTheme(session.themeMode).textTheme) {
                CurrencyContent(
                    text = text,
                    activity = this,
                    code = code,
                )
            }
        }
    }

    /**
     * Does nothing until the view model has a draft. The picker receives the draft and the
     * CREATE_OR_EDIT mode, and its result returns through onActivityResult.
     */
    private fun openLabelPicker() {
        viewModel.getLeadDraft().value?.let { leadDraft ->
            navigator.openLeadLabelsPicker(this, LeadLabelsPickerInitArgs(leadDraft, ContactMethod.CREATE_OR_EDIT))
        }
    }

    /**
     * Called only for new leads. It makes the labels view and its divider visible, but
     * updateLabelsVisibility may hide them again depending on the field settings.
     */
    private fun setupLabels() {
        binding.leadLabelsView.makeVisible()
        binding.dividerUnderLeadLabels.makeVisible()
        binding.leadLabelsView.setOnLabelsClickListener {
            openLabelPicker()
        }

        viewModel.getLeadLabelsLive().observe(this) { labels ->
            labels?.let {
                binding.leadLabelsView.setLabels(it)
            }
        }
    }

    @Composable
    private fun OrganizationLinkingContent(
        it: Organization?,
        activity: LeadEditActivity,
    ) {
        // An organization that has an id but no name is shown as private, and a non-null inactive
        // one is flagged inactive. A click opens the details of a linked organization. With none
        // linked, it opens the picker through orgResultLauncher, whose result reaches
        // onOrganizationPicked.
        val name = it?.name
        val showInactive = it != null && !it.isActive
        val isPrivate = name.isNullOrEmpty() && it?.id != null
        LinkingField(
            false,
            name,
            showInactive,
            false,
            false,
            false,
            isPrivate = isPrivate,
            isEditable = activity.viewModel.canEditCurrentLead(),
            onClick = {
                val organizationId = it?.id
                if (organizationId != null) {
                    activity.router.openOrganizationDetails(
                        OrganizationDetailsArgs(organizationId, "lead edit", null, null),
                    )
                } else {
                    activity.navigator.openOrganizationPicker(activity.orgResultLauncher, activity, "lead edit")
                }
            },
            onClearClick = { activity.viewModel.clearOrganization() },
        )
    }

    private fun setupLinkingOrganizationViewCompose(it: Organization?) {
        binding.organizationAssociationView.setContent {
            JalvolorTheme(appTextTheme = toAppTheme(session.themeMode).textTheme) {
                OrganizationLinkingContent(
                    it = it,
                    activity = this,
                )
            }
        }
    }

    @Composable
    private fun PersonLinkingContent(
        it: Person?,
        activity: LeadEditActivity,
    ) {
        // Same rules as the organization field: private when an id exists without a name, and the
        // picker result goes through personResultLauncher to onPersonPicked.
        val name = it?.name
        val showInactive = it != null && !it.isActive
        val isPrivate = name.isNullOrEmpty() && it?.id != null
        LinkingField(
            true,
            name,
            showInactive,
            false,
            false,
            false,
            isPrivate = isPrivate,
            isEditable = activity.viewModel.canEditCurrentLead(),
            onClick = {
                val personId = it?.id
                if (personId != null) {
                    activity.router.openPersonDetails(
                        PersonDetailsArgs(personId, "lead edit", null, null),
                    )
                } else {
                    activity.navigator.openPersonPicker(activity.personResultLauncher, activity, "lead edit")
                }
            },
            onClearClick = { activity.viewModel.clearPerson() },
        )
    }

    private fun setupLinkingPersonViewCompose(it: Person?) {
        binding.personAssociationView.setContent {
            JalvolorTheme(appTextTheme = toAppTheme(session.themeMode).textTheme) {
                PersonLinkingContent(
                    it = it,
                    activity = this,
                )
            }
        }
    }

    /**
     * Each non-null owner id refreshes the owner view and reinstalls its click listener, which
     * opens the user picker with an empty list. It also re-evaluates the editing warning banner
     * for that owner.
     */
    private fun observeOwnerId() {
        viewModel.getOwnerIdLive().observe(this) { userId ->
            userId?.let {
                binding.ownerView.setUser(
                    userId = it,
                    entity = AnalyticsEntityType.LEAD,
                    isNew = !isEditing,
                )
                binding.ownerView.setOnClickListener {
                    binding.ownerView.openUserPicker(this, emptyList())
                }
                setupEditingWarningBanner(leadOwnerId = it)
            }
        }
    }

    @Composable
    private fun SaveButtonContent(
        activity: LeadEditActivity,
        onClick: () -> Unit,
        isEnabled: Boolean,
    ) {
        Column(modifier = Modifier) {
            SaveButton(
                onClick,
                Modifier.align(Alignment.End).padding(bottom = 16.dp),
                activity.getString(Strings.save),
                isEnabled,
            )
            // collectAsState keeps the banner in step with the view model's feature usage cap.
            // isExpanded is remembered so its value survives recomposition. The banner is also
            // told whether an existing lead is being edited.
            val featureUsageCap by activity.viewModel.getFeatureUsageCap().collectAsState()
            val isExpanded = remember { mutableStateOf(false) }
            FeatureUsageCapBanner(
                featureUsageCap,
                isExpanded,
                activity.initArgs.leadUuid != null,
                Modifier,
            )
        }
    }

    private fun setupSaveButton() {
        // The edit permission is read once per call, so the button reflects later changes only
        // when this runs again, as it does on each original-lead emission. A disabled button also
        // gets a no-op click handler.
        val isEnabled = viewModel.canEditCurrentLead()
        val onSaveClickListener: () -> Unit =
            if (isEnabled) {
                { onSaveClick(this) }
            } else {
                {}
            }
        binding.composeView.setContent {
            JalvolorTheme(appTextTheme = toAppTheme(session.themeMode).textTheme) {
                SaveButtonContent(
                    activity = this,
                    onClick = onSaveClickListener,
                    isEnabled = isEnabled,
                )
            }
        }
    }

    /**
     * The title follows isEditing: the edit title for an existing lead, the add title for a new
     * one. The menu is inflated before the toolbar is handed to the ToolbarHostHelper setup.
     */
    private fun setupToolbar() {
        if (isEditing) {
            binding.toolbar.setTitle(Strings.edit_lead)
        } else {
            binding.toolbar.setTitle(Strings.add_lead)
        }
        binding.toolbar.inflateMenu(Menus.lead_edit)
        setupToolbar(
            toolbar = binding.toolbar,
            activity = this,
        )
    }

    /**
     * Pushes the typed title and value from the views into the view model. The opposite direction
     * is handled in observeEditState.
     */
    private fun observeTitleAndValue() {
        binding.etTitle.currentTitle.observe(this) { title ->
            onTitleChanged(this, title)
        }
        binding.valueInputView.currentValue.observe(this) { value ->
            onValueChanged(this, value)
        }
    }

    private fun onTitleChanged(
        activity: LeadEditActivity,
        title: String,
    ) {
        activity.viewModel.setTitle(title)
    }

    private fun onValueChanged(
        activity: LeadEditActivity,
        value: Double,
    ) {
        activity.viewModel.setValue(value)
    }

    private fun observeVisibleTo() {
        viewModel.getVisibilityGroups().observe(this) { group ->
            refreshVisibleToView(currentLeadVisibleTo = group.second, fieldOptions = group.first)
        }
    }

    /**
     * Each section's visibility comes from one CustomField, possibly null, emitted by the view
     * model. The rules are applied in the update methods below.
     */
    private fun observeFieldVisibility() {
        viewModel.getOrgIdField().observe(this) { field ->
            updateOrganizationVisibility(this, field)
        }

        viewModel.getPersonIdField().observe(this) { field ->
            updatePersonVisibility(this, field)
        }

        viewModel.getUserIdField().observe(this) { field ->
            updateOwnerVisibility(this, field)
        }

        viewModel.getValueField().observe(this) { field ->
            updateCurrencyVisibility(this, field)
        }

        viewModel.getVisibleToField().observe(this) { field ->
            updateVisibleToVisibility(this, field)
        }

        viewModel.getLabelField().observe(this) { field ->
            updateLabelsVisibility(this, field)
        }
    }

    /**
     * Rule shared by the organization, person, owner, currency and visible-to sections: shown
     * unless this is a new lead and a field exists with isVisibleOnCreate false. For example, a
     * new lead whose field has isVisibleOnCreate false hides the section, while the same field on
     * an existing lead, or a null field, shows it.
     */
    private fun updateOrganizationVisibility(
        activity: LeadEditActivity,
        field: CustomField?,
    ) {
        binding.organizationAssociationView.setVisibleOrGone(
            !activity.isNewLead() || field == null || field.isVisibleOnCreate,
        )
    }

    private fun updatePersonVisibility(
        activity: LeadEditActivity,
        field: CustomField?,
    ) {
        binding.personAssociationView.setVisibleOrGone(
            !activity.isNewLead() || field == null || field.isVisibleOnCreate,
        )
    }

    private fun updateOwnerVisibility(
        activity: LeadEditActivity,
        field: CustomField?,
    ) {
        binding.ownerView.setVisibleOrGone(!activity.isNewLead() || field == null || field.isVisibleOnCreate)
    }

    private fun updateCurrencyVisibility(
        activity: LeadEditActivity,
        field: CustomField?,
    ) {
        // Applies the same rule in negated form to both the currency selector and the value input,
        // so they appear or disappear together.
        val shouldHide = activity.isNewLead() && field != null && !field.isVisibleOnCreate
        binding.currency.setVisibleOrGone(!shouldHide)
        binding.valueInputView.setVisibleOrGone(!shouldHide)
    }

    private fun updateVisibleToVisibility(
        activity: LeadEditActivity,
        field: CustomField?,
    ) {
        binding.visibleToView.setVisibleOrGone(!activity.isNewLead() || field == null || field.isVisibleOnCreate)
    }

    private fun updateLabelsVisibility(
        activity: LeadEditActivity,
        field: CustomField?,
    ) {
        // Unlike the other sections, labels show only for a new lead, and then only when the field
        // is null or visible on create. An existing lead always hides them.
        val isVisible = activity.isNewLead() && (field == null || field.isVisibleOnCreate)
        binding.leadLabelsView.setVisibleOrGone(isVisible)
        binding.dividerUnderLeadLabels.setVisibleOrGone(isVisible)
    }

    /**
     * The banner is drawn only when the owner is another user and the current user lacks
     * permission to edit other users' leads. Otherwise it returns without touching the view.
     */
    private fun setupEditingWarningBanner(leadOwnerId: Long) {
        val isOtherUsersLead = leadOwnerId != currentUser.id
        val canEditOtherUsersLeads = permissionChecker.hasPermission(Permission.CAN_EDIT_OTHER_USERS_LEADS)
        if (!isOtherUsersLead || canEditOtherUsersLeads) return

        binding.editingWarningComposeView.setContent {
            JalvolorTheme(appTextTheme = toAppTheme(session.themeMode).textTheme) {
                EditingWarningContent()
            }
        }
    }

    @Composable
    private fun EditingWarningContent() {
        EditingWarningBannerComposable()
    }

    private fun observeEditState() {
        viewModel.getTitleLive().observe(this) { title ->
            updateTitleAndHint(this, title)
        }

        // The emitted lead itself is unused. Its arrival only triggers a redraw of the save
        // button, so canEditCurrentLead is read again.
        viewModel.getOriginalLead().observe(this) { lead ->
            refreshSaveButton(this)
        }

        viewModel.getValueLive().observe(this) { value ->
            updateValue(this, value)
        }

        viewModel.getLeadPersonLive().observe(this) { person ->
            onPersonChanged(this, person)
        }

        viewModel.getLeadOrganizationLive().observe(this) { organization ->
            onOrganizationChanged(this, organization)
        }
    }

    /**
     * Runs on every title emission. It also refreshes the edit permissions of both the title and
     * value inputs, so they follow canEditCurrentLead as the lead data arrives.
     */
    private fun updateTitleAndHint(
        activity: LeadEditActivity,
        title: String?,
    ) {
        binding.etTitle.setTitle(title)
        binding.etTitle.setHint(activity.getString(Strings.lead_title_hint))
        binding.etTitle.setEditPermissions(activity.viewModel.canEditCurrentLead())
        binding.valueInputView.setEditPermissions(activity.viewModel.canEditCurrentLead())
    }

    private fun refreshSaveButton(activity: LeadEditActivity) {
        activity.setupSaveButton()
    }

    private fun updateValue(
        activity: LeadEditActivity,
        value: Double?,
    ) {
        binding.valueInputView.setValue(value)
    }

    private fun onPersonChanged(
        activity: LeadEditActivity,
        person: Person?,
    ) {
        activity.setupLinkingPersonViewCompose(person)
    }

    private fun onOrganizationChanged(
        activity: LeadEditActivity,
        organization: Organization?,
    ) {
        activity.setupLinkingOrganizationViewCompose(organization)
    }

    private fun onCustomFieldsChanged(
        activity: LeadEditActivity,
        data: List<CustomField>?,
    ) {
        data?.let { activity.leadCustomFieldsAdapterCUI.submitList(it) }
    }

    private fun onCustomFieldUpdated(
        activity: LeadEditActivity,
        data: CustomField?,
    ) {
        data?.let { activity.customFieldsViewModel.updateCustomField(it) }
    }

    private fun onCustomFieldOptionsChanged(
        activity: LeadEditActivity,
        data: List<CustomField>?,
    ) {
        data?.let { activity.viewModel.setCustomFields(it) }
    }

    private fun openAssociationPicker(
        activity: LeadEditActivity,
        it: CallActionData,
    ) {
        // Opens the call and message options for the person ids and organization carried by the
        // event, with "lead details" as the screen type.
        activity.callUtils.showCallAndMessageOptions(
            activity,
            activity.supportFragmentManager,
            ShowCallAndMessageData(
                personIds = it.personIds,
                actionType = it.actionType,
                screenType = "lead details",
                organizationId = it.organizationId,
                organizationName = it.name,
                personName = it.name,
            ),
        )
    }

    private fun openPersonDetails(
        activity: LeadEditActivity,
        id: Long?,
    ) {
        // Null ids are ignored. After person details open, the navigation event is cleared in the
        // list view model.
        id?.let {
            val personDetailsArgs = PersonDetailsArgs(it, "lead details", null, null)
            activity.router.openPersonDetails(personDetailsArgs)
            activity.customFieldsViewModel.clearNavigationEvent()
        }
    }

    private fun openOrganizationDetails(
        activity: LeadEditActivity,
        id: Long?,
    ) {
        // Opens organization details through the navigator, then clears the navigation event; null
        // ids are ignored.
        id?.let {
            activity.navigator.openOrganizationDetails(
                activity,
                it,
                "lead details",
            )
            activity.customFieldsViewModel.clearNavigationEvent()
        }
    }

    private fun openUri(
        activity: LeadEditActivity,
        uri: Uri?,
    ) {
        // Hands the URI to any app that can view it, then clears the navigation event; a null URI
        // is ignored.
        uri?.let {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            activity.customFieldsViewModel.clearNavigationEvent()
        }
    }

    /**
     * Only records the selection in LeadCustomFieldsViewModel; nothing is opened here.
     */
    override fun onCustomFieldClicked(customField: CustomField) {
        customFieldsViewModel.selectCustomField(customField)
    }

    /**
     * Only starts the save. The activity finishes later, when the saved lead id emits; see
     * observeSavedLeadId.
     */
    private fun onSaveClick(activity: LeadEditActivity) {
        activity.viewModel.save()
    }

    private fun ScreenNavigator.openOrganizationDetails(args: OrganizationDetailsArgs) =
        startOrganizationDetail(this@LeadEditActivity, args.organizationLocalId, args.openedFromContext, args.activityLocalId, args.noteLocalId)

    private fun ScreenNavigator.openPersonDetails(args: PersonDetailsArgs) =
        openPersonDetails(this@LeadEditActivity, args.personLocalId, args.openedFromContext)

    companion object
}
