/*
 * Runs the screen that turns a lead into a deal, showing its title, value, currency, pipeline,
 * stage, visible-to, linked person and organization, and lead custom fields. The data sits in
 * TaltaTraToDealViewModel and two custom-field view models. onCreate wires LiveData observers that
 * redraw Compose rows and push user edits back into those view models. The toolbar navigation icon
 * calls beginConversion. conversionResult then either finishes with RESULT_OK or offers a retry
 * chosen by the error type. Picker results come back through onActivityResult by request code, and
 * the currency through a registered launcher. A network receiver, live only between onResume and
 * onPause, enables or disables Save.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import adapter.LeadCustomFieldsAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import uikit.button.JalvolorRoundButton
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.base.presentation.utils.NetworkStateReceiver
import com.jalvolor.base.presentation.view.common.MessageDialogMaterial
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.self.Permission
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import com.jalvolor.presentation.leads.convert.to.deal.exceptions.DealCreationException
import com.jalvolor.presentation.leads.convert.to.deal.exceptions.LeadPostActionsException
import com.jalvolor.presentation.leads.customfields.LeadCustomFieldsViewModel
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import com.jalvolor.util.BackPressedAnimation
import com.jalvolor.util.CesSurveyType
import analytics3.CrashReporter
import app.customfields.CustomFieldListener
import databinding.ActivityLeadConvertToDealBinding
import app.theme.toAppTheme
import app.models.organization.Organization
import app.models.organization.Person
import extensions.setVisible
import app.customfield2.CustomField
import ui.util.hideKeyboard
import app.lead2.Lead
import app.linkedentity.LinkedEntityUiModel
import option.OptionListener
import taltatra.createModule as createLeadConvertModule
import router.args.CurrencyScreenArgs
import router.args.CustomFieldResultsArgs
import router.args.LeadLinkArgs
import router.args.PersonDetailsArgs
import router.args.PipelineSelectorArgs
import router.args.ShowCallAndMessageData
import router.args.UserPickerResultArgs
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import resources.R
import app.ui2.EditRowView
import snackbar.SnackBarManager
import app.ui.dealstage.DealStageSelector
import theme2.JalvolorTheme
import app.ui.toolbar2.ToolbarHost
import app.navigation2.ScreenNavigator
import visibility.VisibleToOption
import designsystem.R as DesignR

internal class TaltaTraToDealActivity : BaseAuthedActivity(),
    CustomFieldListener,
    NetworkStateReceiver.NetworkStateListener,
    ToolbarHost {

    /**
     * Set first thing in onCreate; every setup and observer method reads it, so none may run
     * before onCreate.
     */
    private lateinit var binding: ActivityLeadConvertToDealBinding
    /**
     * Built in onCreate before setupCustomFieldObservers, which hands it to the custom-fields list
     * and feeds it submitted lists.
     */
    private lateinit var leadCustomFieldsAdapterCUI: LeadCustomFieldsAdapter

    /**
     * Read on first use, which includes getDiModule. readInitArgs throws IllegalStateException
     * when the launching intent lacks the args.
     */
    private val initArgs by lazy { readInitArgs() }
    /**
     * The provider is scoped to this activity, so the same instance is returned on each get and
     * survives configuration changes. The factory comes from the Kodein container.
     */
    private val convertViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>()).get(TaltaTraToDealViewModel::class.java)
    }
    private val leadCustomFieldsViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>()).get(LeadCustomFieldsViewModel::class.java)
    }
    private val customFieldViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>()).get(CustomFieldViewModel::class.java)
    }
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val callUtils: CallUtils by instance()

    /**
     * One receiver instance is registered and unregistered on each resume and pause cycle.
     */
    private val networkStateReceiver = NetworkStateReceiver()

    /**
     * Registered while the activity is being constructed, before it is started. Each currency pick
     * comes back to handleCurrencyResult.
     */
    private val currencyLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleCurrencyResult(it)
        }

    /**
     * The adapter must exist before setupCustomFieldObservers. Observers are attached before the
     * first frame so current LiveData values are drawn at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeadConvertToDealBinding.inflate(layoutInflater)
        setContentView(binding.root)
        leadCustomFieldsAdapterCUI = LeadCustomFieldsAdapter(this, true, null, this)

        setupToolbar()
        setupLinkViews()
        setupObservers()
        observeTitleAndValue()
        observeCurrency()
        observePipeline()
        observeStages()
        observeStagesAndOwners()
        observeSelectedDeal()
        setupCustomFieldObservers()
        observeProgress()
        observeConvertResult()
        // Save starts enabled. The network callbacks may later redraw it as disabled or enabled.
        setupSaveButton(true)
    }

    private fun setupToolbar() {
        binding.toolbar.setTitle(R.string.title_convert_to_deal)
        setupToolbarNavigation(binding.toolbar, this)
    }

    private fun setupLinkViews() {
        // initView is called on each link view before its listeners are attached.
        binding.person.initView()
        binding.person.setOnClickListener { onOpenLinkedPersonRequested(it) }
        binding.person.setUnlinkListener { onUnlinkPerson() }
        binding.organization.initView()
        binding.organization.setOnClickListener { onOpenLinkedOrganizationRequested(it) }
        binding.organization.setUnlinkListener { onUnlinkOrganization() }
    }

    private fun setupObservers() {
        binding.naming.setHint(getString(R.string.title_convert_hint))
        // Null person or organization values are ignored, so the row keeps whatever it last
        // showed.
        convertViewModel.title.observe(this) { binding.naming.setTitle(it) }
        convertViewModel.value.observe(this) { binding.value.setValue(it) }
        convertViewModel.person.observe(this) { it?.let { setupPersonLinked(it) } }
        convertViewModel.organization.observe(this) { it?.let { setupOrganizationLinked(it) } }
    }

    private fun setupPersonLinked(person: Person) {
        binding.person.setLinkedEntity(
            LinkedEntityUiModel(
                person.jalvolorId,
                person.name,
                false
            )
        )
    }

    private fun setupOrganizationLinked(organization: Organization) {
        binding.organization.setLinkedEntity(
            LinkedEntityUiModel(
                organization.jalvolorId,
                organization.name,
                false
            )
        )
    }

    private fun observeTitleAndValue() {
        // These observers run the other way from setupObservers, copying what the user types into
        // the view model.
        binding.naming.currentTitle.observe(this) { convertViewModel.updateTitle(it) }
        binding.value.currentValue.observe(this) { convertViewModel.updateValue(it) }
    }

    private fun observeProgress() {
        convertViewModel.isConverting.observe(this) { showProgress(it) }
    }

    /**
     * Only toggles the overlay. The keyboard is hidden while a conversion runs.
     */
    private fun showProgress(progress: Boolean) {
        binding.taltaTraToDealProgress.setVisible(progress)
        if (progress) {
            hideKeyboard()
        }
    }

    private fun onUnlinkPerson() {
        // Clearing the person resets the view model's person fields.
        convertViewModel.resetPersonFields()
    }

    private fun onOpenLinkedPersonRequested(anchorView: View) {
        // With no linked person, the picker opens. A linked person without a jalvolorId does
        // nothing on click.
        val person = convertViewModel.lead.value?.person
        if (person == null) {
            navigator.pickPerson(this, REQUEST_PERSON_PICK, "lead convert")
            return
        }
        person.jalvolorId?.let { personId ->
            router.navigate(PersonDetailsArgs(personId, "lead details", null, null))
        }
    }

    private fun onUnlinkOrganization() {
        // Unlinking the organization calls resetDealFields, not a person-style reset.
        convertViewModel.resetDealFields()
    }

    private fun onOpenLinkedOrganizationRequested(anchorView: View) {
        // Same rule as for the person: a picker when nothing is linked, and nothing at all without
        // a jalvolorId.
        val organization = convertViewModel.lead.value?.organization
        if (organization == null) {
            navigator.pickOrganization(this, REQUEST_ORGANIZATION_PICK, "lead convert")
            return
        }
        organization.jalvolorId?.let { organizationId ->
            navigator.openOrganizationDetails(this, organizationId, "")
        }
    }

    /**
     * Each emission is a pair of pipeline list and selected id. For example, list [A id 1, B id 2]
     * with selection 5 matches nothing and shows A. A null or empty list shows an empty name. A
     * given ownerId replaces the current pipelineId as the third argument of updatePipelineView.
     */
    private fun observePipeline(ownerId: Long? = null) {
        convertViewModel.pipelineDeals.observe(this) {
            // Falls back to the first pipeline when the selected one is not in the list
            val defaultPipeline = it.first?.find { pipeline -> pipeline.id == it.second } ?: it.first?.firstOrNull()
            updatePipelineView(defaultPipeline?.name ?: "", it.second, ownerId ?: convertViewModel.pipelineId.value)
        }
    }

    private fun observeStages() {
        // Each emission pairs the stage list with the selected stage. A null list leaves the stage
        // row as it was.
        convertViewModel.stageDeals.observe(this) { result ->
            result.first?.let { stages ->
                binding.stage.setContent {
                    JalvolorTheme(session.themeSetting.toAppTheme().palette) {
                        DealStageSelector(
                            null,
                            stages,
                            result.second,
                            DealStatus.OPEN,
                            onSelect = { stage ->
                                stage.details.jalvolorId?.let {
                                    // Only stages with a jalvolorId change the selection; others
                                    // are ignored.
                                    convertViewModel.stageId = it
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun observeStagesAndOwners() {
        // The pair holds the options first and the current value second, the reverse of
        // refreshVisibleToView's argument order.
        convertViewModel.visibilityGroups.observe(this) {
            refreshVisibleToView(it.second, it.first)
        }
    }

    /**
     * A new bottom sheet is built on every call. Picking an option stores it and redraws the row
     * through this same method with the current options, or none if the groups are null.
     */
    private fun refreshVisibleToView(visibleTo: Int?, fieldOptions: List<VisibleToOption>) {
        val bottomSheet = VisibleToBottomSheetLegacy(
            session,
            visibleTo,
            fieldOptions,
            object : OptionListener {
                override fun onOptionSelected(option: VisibleToOption) {
                    option.value?.let {
                        convertViewModel.visibleTo = it
                        refreshVisibleToView(it, convertViewModel.visibilityGroups.value?.first ?: emptyList())
                    }
                }
            }
        )
        binding.visibleTo.setContent {
            JalvolorTheme(session.themeSetting.toAppTheme().palette) {
                val title = visibleTo?.getVisibleToLabel() ?: ""
                val contentIconRes = visibleTo?.getVisibleToResId()
                // Checked while composing: without the visibility permission the row is drawn but
                // not editable.
                val isEditable = permissionChecker.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)

                EditRowView(
                    R.string.visible_to,
                    title,
                    16,
                    16,
                    contentIconRes,
                    isEditable,
                    onClick = {
                        bottomSheet.show(
                            supportFragmentManager,
                            "visibleTo"
                        )
                    }
                )
            }
        }
    }

    /**
     * The pencil row opens the pipeline selector seeded with the ids this row was last drawn with.
     */
    private fun updatePipelineView(pipelineName: String, pipelineId: Long?, stageId: Long?) {
        binding.pipeline.setContent {
            JalvolorTheme(session.themeSetting.toAppTheme().palette) {
                EditRowView(
                    R.string.pipeline,
                    pipelineName,
                    16,
                    16,
                    DesignR.drawable.ic_small_pencil_edit,
                    onClick = {
                        navigator.openPipelineSelector(
                            this@TaltaTraToDealActivity,
                            PipelineSelectorArgs(pipelineId, stageId)
                        )
                    }
                )
            }
        }
    }

    private fun observeCurrency() {
        // Currency codes are compared case-insensitively, so "usd" matches "USD". With no match
        // the first currency is used. With an empty list a null currency is passed on and the code
        // is null.
        convertViewModel.ownerNames.observe(this) { result ->
            val usedCurrency = result.first.firstOrNull { currency -> currency.code.lowercase() == result.second?.lowercase() }
                ?: result.first.firstOrNull()

            updateCurrencyView(CurrencyActivity.currencyName(usedCurrency), usedCurrency?.code)
        }
    }

    /**
     * The current code is sent to CurrencyActivity so it can show the present choice.
     */
    private fun updateCurrencyView(usedCurrencyName: String, usedCurrencyCode: String?) {
        binding.currency.setContent {
            JalvolorTheme(session.themeSetting.toAppTheme().palette) {
                EditRowView(
                    R.string.currency,
                    usedCurrencyName,
                    58,
                    onClick = {
                        currencyLauncher.launch(
                            CurrencyActivity.createIntent(
                                this@TaltaTraToDealActivity,
                                CurrencyScreenArgs(usedCurrencyCode)
                            )
                        )
                    }
                )
            }
        }
    }

    private fun handleCurrencyResult(result: ActivityResult) {
        // With no CURRENCY_CODE, as when the picker is cancelled, nothing changes. The displayed
        // name falls back to an empty string when CURRENCY_TEXT is absent.
        result.data?.getStringExtra("CURRENCY_CODE")?.let {
            convertViewModel.setCurrency(it)

            updateCurrencyView(result.data?.getStringExtra("CURRENCY_TEXT") ?: "", it)
        }
    }

    /**
     * Custom fields move in a loop. The convert state refreshes the lead custom-fields model,
     * which publishes the list to the adapter. Its fetch results go back to setCustomFields, and
     * edits from the custom-field model are applied through updateCustomField.
     */
    private fun setupCustomFieldObservers() {
        convertViewModel.customFieldsState.observe(this) {
            leadCustomFieldsViewModel.refreshCustomFields(it)
        }
        binding.customFields.renderList(leadCustomFieldsAdapterCUI)
        leadCustomFieldsViewModel.leadRelatedPersonsLiveData.observe(this) { result ->
            result?.let {
                leadCustomFieldsAdapterCUI.submitList(it)
            }
        }

        customFieldViewModel.customFieldEvents.observe(this) { customField ->
            customField?.let { leadCustomFieldsViewModel.updateCustomField(it) }
        }

        leadCustomFieldsViewModel.fieldFetchResults.observe(this) { fieldFetchResults ->
            fieldFetchResults?.let {
                convertViewModel.setCustomFields(it)
            }
        }

        // Requests to call or message from a field open the call/message dialog for the listed
        // participants and number.
        leadCustomFieldsViewModel.activityCreateRequests.observe(this) { callAndMessageUIModelEvent ->
            callUtils.showCallAndMessage(
                activity = this,
                fragmentManager = supportFragmentManager,
                data = ShowCallAndMessageData(
                    rawContactIds = callAndMessageUIModelEvent.participantsIdList,
                    dialogType = callAndMessageUIModelEvent.dialogType,
                    callSource = "lead details",
                    leadSqlId = callAndMessageUIModelEvent.leadLocalId,
                    customNumber = callAndMessageUIModelEvent.customNumber,
                    customNumberTitle = callAndMessageUIModelEvent.customNumberTitle
                )
            )
        }

        // Each of the three navigation observers acts only on a non-null value and calls
        // clearLiveData after handling it.
        leadCustomFieldsViewModel.personIdLiveData.observe(this) {
            if (it != null) {
                router.navigate(PersonDetailsArgs(it, "lead details", null, null))
                leadCustomFieldsViewModel.clearLiveData()
            }
        }

        leadCustomFieldsViewModel.organizationIdLiveData.observe(this) {
            if (it != null) {
                navigator.openOrganizationDetails(this, it, "lead details")
                leadCustomFieldsViewModel.clearLiveData()
            }
        }

        leadCustomFieldsViewModel.mapUriLiveData.observe(this) {
            if (it != null) {
                // Opens the map URI with the system ACTION_VIEW intent.
                this.startActivity(Intent(Intent.ACTION_VIEW, it))
                leadCustomFieldsViewModel.clearLiveData()
            }
        }
    }

    /**
     * The whole button is re-composed on each call, with the given enabled state. Tapping it calls
     * handleNavigation.
     */
    private fun setupSaveButton(isEnabled: Boolean) {
        binding.save.setContent {
            JalvolorTheme(session.themeSetting.toAppTheme().palette) {
                JalvolorRoundButton(
                    onClick = { handleNavigation(this@TaltaTraToDealActivity) },
                    text = getString(R.string.Save),
                    enabled = isEnabled
                )
            }
        }
    }

    private fun observeConvertResult() {
        // Every emission, including non-terminal states, goes to handleConvertResult.
        convertViewModel.conversionResult.observe(this) { event ->
            handleConvertResult(
                result = event
            )
        }
    }

    /**
     * A Success result does several things: it sets the converted flag, queues a delayed snackbar
     * that opens the new deal, and may show the survey. It then returns RESULT_OK and finishes. An
     * Error result shows a Retry snackbar whose action depends on the exception. Any other value,
     * including null, is only logged.
     */
    private fun handleConvertResult(result: LoadState<*>?) {
        if (result is LoadState.Success<*>) {
            val intent = Intent()
            intent.putExtra(KEY_LEAD_WAS_CONVERTED, true)
            showDelayedSnackBar(
                R.string.message_snackbar_open_deal,
                R.string.open
            ) { openConvertedDeal(result) }
            val surveyType = CesSurveyType.LEAD_TO_DEAL
            if (surveyType.shouldShow(session)) {
                navigator.openGarsaNorScore(this, surveyType.tag)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (result is LoadState.Error) {
            // DealCreationException restarts the whole conversion. LeadPostActionsException reruns
            // only the post actions. Any other error gets a Retry that does nothing.
            val retryHandler: () -> Unit = when (result.exception) {
                is DealCreationException -> ::retryDealCreation
                is LeadPostActionsException -> {
                    // With no lead loaded, the method returns here and no snackbar is shown at
                    // all.
                    val lead = convertViewModel.lead.value ?: return
                    ({ retryPostActions(lead, result) })
                }
                else -> { {} }
            }
            showSnackBar(
                R.string.message_error_default,
                R.string.Retry,
                retryHandler
            )
        } else {
            CrashReporter.logError(
                RuntimeException(
                    "Unrecognized result when converting lead to deal: $result"
                )
            )
        }
    }

    private fun openConvertedDeal(result: LoadState.Success<*>) {
        // The cast needs the success payload to be the deal id as a Long.
        val dealId = result.data as Long
        navigator.openDealDetailsScreen(this, dealId, "lead list")
    }

    private fun retryDealCreation() {
        convertViewModel.beginConversion()
    }

    private fun retryPostActions(lead: Lead, error: LoadState.Error) {
        // Passes the stored deal creation result, so the retry goes through convertLeadOf instead
        // of beginConversion.
        convertViewModel.convertLeadOf(lead, (error.exception as LeadPostActionsException).dealCreationResult)
    }

    private fun observeSelectedDeal() {
        // The deal view and its click listener are reset on each pipelineId emission.
        convertViewModel.pipelineId.observe(this) { pipelineId ->
            binding.deal.setSelectedDeal(pipelineId, AnalyticsEntityType.LEAD, true)
            binding.deal.setOnClickListener { onDealSelectionRequested(it) }
        }
    }

    private fun onDealSelectionRequested(view: View) {
        // The deal view handles the click itself, with the view model's selected ids.
        binding.deal.onClick(this, convertViewModel.selectedIds)
    }

    override fun hasMenuItem() = false

    override fun onMenuAction() {}

    override fun onFieldCleared(customField: CustomField) {
        // Clearing a field is routed as a custom-field click in the lead model.
        leadCustomFieldsViewModel.onCustomFieldClicked(customField)
    }

    override fun onFieldUpdated(customField: CustomField) {
        // Opens the editor for the field and marks it as selected. The edited value comes back
        // under REQUEST_UPDATED_VALUE.
        navigator.openCustomFieldEditor(this, customField)
        customFieldViewModel.updateCustomField(customField)
    }

    override fun onValueCopied(value: String) {
        customFieldsUtils.copyToClipboard(value, this)
        Toast.makeText(
            this,
            getText(R.string.message_copied_to_clipboard),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Builds the screen's DI module from the launch args, so a missing arg fails here through
     * readInitArgs.
     */
    override fun getDiModule(): DI.Builder.() -> Unit = createLeadConvertModule(initArgs)

    override fun onNavigationIconClick() {
        // The toolbar navigation icon is the action that starts the conversion.
        convertViewModel.beginConversion()
    }

    /**
     * Reported as true in every case.
     */
    override fun hasUnsavedChanges() = true

    override fun isRootScreen() = true

    override fun hasSecondaryAction() = false

    override fun showDiscardChangesDialog() {
        MessageDialogMaterial.showMessageWithTitleAndButton(
            supportFragmentManager,
            R.string.discard_changes,
            R.string.message_description_quit,
            R.string.Discard
        )
    }

    override fun finishActivity() {
        // The topmost visible fragment takes the action if it listens for toolbar actions.
        // Otherwise, with at most one fragment the screen goes back. With more, the last
        // fragment's animation completes, and a fragment without that interface falls back to
        // going back and logs the cast error.
        val lastVisibleFragment = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        if (lastVisibleFragment is BaseAuthedFragment.ToolbarActionListener) {
            lastVisibleFragment.onAction()
        } else {
            if (supportFragmentManager.fragments.size <= 1) {
                handleBackPress(this)
            } else {
                try {
                    (supportFragmentManager.fragments.last() as BackPressedAnimation).onCompleted()
                } catch (e: ClassCastException) {
                    handleBackPress(this)
                    CrashReporter.logError(e)
                }
            }
        }
    }

    /**
     * The navigation icon shows only once a person or an organization is linked.
     */
    override fun isNavigationVisible() = convertViewModel.hasPersonOrOrganization()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and results without data are ignored for every request code.
        val addMoreAssociation = resultCode == Activity.RESULT_OK && data != null
        if (addMoreAssociation) {
            when (requestCode) {
                REQUEST_PERSON_PICK -> handlePersonResult(data)
                REQUEST_ORGANIZATION_PICK -> handleOrganizationResult(data)
                REQUEST_OWNER_CHANGE -> {
                    // API 33 and up use the typed getParcelable. Older versions read an untyped
                    // Parcelable and cast it, giving null on a type mismatch.
                    val extras = data?.extras
                    val result = if (extras == null) {
                        null
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        extras.getParcelable(COMPOSE_ACTIVITY_RESULT, UserPickerResultArgs::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        extras.getParcelable<Parcelable>(COMPOSE_ACTIVITY_RESULT) as? UserPickerResultArgs
                    }
                    result?.let {
                        val ownerId = it.userJalvolorId
                        // A null or zero owner id leaves the owner unchanged.
                        if (ownerId != null && ownerId != 0L) {
                            convertViewModel.setOwnerId(ownerId)

                            // The owner id is what gets passed to setSelectedDeal here.
                            binding.deal.setSelectedDeal(ownerId, AnalyticsEntityType.LEAD, true)

                            observePipeline(ownerId)
                        }
                    }
                }
                REQUEST_PIPELINE_CHANGE -> {
                    val extras = data?.extras
                    val result = if (extras == null) {
                        null
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        extras.getParcelable(COMPOSE_ACTIVITY_RESULT, PipelineSelectorArgs::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        extras.getParcelable<Parcelable>(COMPOSE_ACTIVITY_RESULT) as? PipelineSelectorArgs
                    }
                    result?.let {
                        // A missing owner id becomes -1 and a missing pipeline becomes -1 before
                        // they are handed on.
                        convertViewModel.resolvePipelineIdOf(it.ownerJalvolorId ?: -1L)
                        observePipeline(it.selectedPipeline ?: -1L)
                    }
                }
                REQUEST_UPDATED_VALUE -> {
                    // The edited value arrives under the shared result key. The method returns
                    // early if it is missing or no custom field is selected.
                    val result = (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data?.getParcelableExtra(COMPOSE_ACTIVITY_RESULT, CustomFieldResultsArgs::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            data?.getParcelableExtra<Parcelable>(COMPOSE_ACTIVITY_RESULT) as? CustomFieldResultsArgs
                        }
                        ) ?: return
                    val customField = customFieldViewModel.selectedCustomField.value ?: return
                    // Both the value and the secondary value are written to the selected field
                    // before it is pushed to the list model.
                    customField.setValue(result.value)
                    customField.secondaryValue = result.secondaryValue

                    leadCustomFieldsViewModel.updateCustomField(customField)
                }
            }
        }
    }

    /**
     * Uses the typed getParcelableExtra on API 33 and up, and a cast elsewhere. A missing or
     * wrong-typed extra throws.
     */
    private fun readInitArgs(): LeadLinkArgs {
        return (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(KEY_INIT_ARGS, LeadLinkArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>(KEY_INIT_ARGS) as? LeadLinkArgs
            }
            )
            ?: throw IllegalStateException("initArgs should not be null")
    }

    private fun handlePersonResult(data: Intent?) {
        // A missing extra gives -1, and null data gives a null id.
        val personId = data?.getLongExtra("PERSON_SQL_ID", -1)
        convertViewModel.setPersonId(personId)
    }

    private fun handleOrganizationResult(data: Intent?) {
        val orgId = data?.getLongExtra("ORG_SQL_ID", -1)
        convertViewModel.setOrganizationId(orgId)
    }

    override fun onPause() {
        // Unregistered before super.onPause, mirroring registration after super.onResume, so the
        // receiver is registered only while resumed.
        unregisterReceiver()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        registerReceiver()
    }

    private fun registerReceiver() {
        networkStateReceiver.addListener(this)
        val networkReceiverFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // From API 33 the receiver is registered as not exported, so other apps cannot send it
        // broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkStateReceiver, networkReceiverFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(networkStateReceiver, networkReceiverFilter)
        }
    }

    private fun unregisterReceiver() {
        // The listener is removed before the receiver is unregistered.
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
    }

    override fun onNetworkConnected() {
        // Losing or regaining the connection redraws Save as disabled or enabled.
        setupSaveButton(true)
    }

    override fun onNetworkDisconnected() {
        setupSaveButton(false)
    }

    private fun showSnackBar(@StringRes messageRes: Int, @StringRes actionRes: Int, onActionListener: () -> Unit) {
        // The SnackBarManager is told to invoke the given action when its button is tapped.
        SnackBarManager.showSnackBarButton(messageRes, actionRes) { onActionListener() }
    }

    private fun showDelayedSnackBar(@StringRes messageRes: Int, @StringRes actionRes: Int, onActionListener: () -> Unit) {
        // Same wrapper, but through the manager's delayed variant, used for the success message.
        SnackBarManager.showDelayedSnackBarButton(messageRes, actionRes) { onActionListener() }
    }

    /** Person details by their args, through the screen navigator. */
    private fun ScreenNavigator.navigate(args: PersonDetailsArgs) =
        openPersonDetails(this@TaltaTraToDealActivity, args.personLocalId, args.openedFromContext)

    /** Nothing to drop before leaving: the conversion keeps no draft. */
    override fun onDiscardConfirmed() {}

    /**
     * Both the icon and the back handling are delegated to ToolbarHost's helper.
     */
    override fun getNavigationIcon(activity: Activity): Drawable? = ToolbarHost.ToolbarHostHelper.getDrawable(this, activity)

    /** Back from the toolbar: with unsaved changes the user confirms before the screen closes. */
    override fun handleBackPress(activity: Activity) = ToolbarHost.ToolbarHostHelper.handleBackPress(this, activity)

    companion object {

        // These request codes are distinct, which lets onActivityResult route each result to one
        // branch.
        private const val REQUEST_PERSON_PICK = 1287
        private const val REQUEST_ORGANIZATION_PICK = 1288
        private const val REQUEST_UPDATED_VALUE = 9975
        private const val REQUEST_OWNER_CHANGE = 16003
        private const val REQUEST_PIPELINE_CHANGE = 17004

        // Extra key under which the launching intent must carry the LeadLinkArgs.
        private const val KEY_INIT_ARGS = ".init.args"

        // Extra set to true in the result intent after a successful conversion.
        private const val KEY_LEAD_WAS_CONVERTED = "lead.was.converted.to.deal"

        // Shared key for the owner, pipeline and custom-field results.
        private const val COMPOSE_ACTIVITY_RESULT = "compose_activity_result"
    }
}
