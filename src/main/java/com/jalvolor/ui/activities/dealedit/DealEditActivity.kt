/*
 * Runs the screen for creating or editing a single deal. It decides from the intent extras whether
 * to load a stored deal or build a new one, then binds the title, value, person, organization,
 * spinners, products and custom fields. DealEditPresenter holds the current deal and handles
 * loading, validation, saving and deleting. The activity writes user edits straight into that deal
 * object and reacts to presenter callbacks such as bindDeal, onValidated and onSaveResult.
 * onResume attaches the presenter before anything reads currentDeal, and custom field actions come
 * from a shared deal-details view model. Every companion starter except openDeal first runs a
 * feature-flagged usage-cap check.
 */
package com.jalvolor.ui.activities.dealedit

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import analytics.Analytics
import base.BaseActivity
import capping.FeatureCapType
import capping.FeatureUsageCap
import com.jalvolor.R
import com.jalvolor.analytics.event.feature_capping.DealSavingErrorDismissed
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.analytics.event.unsorted.DealEditingCancelled
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.base.presentation.view.common.DecimalKeyListener
import com.jalvolor.base.presentation.view.common.MessageDialog
import com.jalvolor.di.screen.ScreenDi
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.User
import com.jalvolor.repositories.CustomFieldsRepository
import com.jalvolor.retrofit.mapper.CustomFieldMapper
import com.jalvolor.ui.activities.customfieldedit.CustomFieldEditActivity
import com.jalvolor.ui.activities.dealdetails.view.DealDetailsActivity
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealDetailsViewModel
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealDetailsViewModelImpl
import com.jalvolor.ui.activities.linking.NewProductLinkingActivity
import com.jalvolor.ui.fragments.customfields.CustomFieldUtils
import com.jalvolor.ui.views.common.ActionDialog
import com.jalvolor.ui.views.common.EmojiExcludeFilter
import com.jalvolor.ui.views.common.VisibilitySpinner
import com.jalvolor.util.DialogUtils
import com.jalvolor.util.LocaleHelper
import com.jalvolor.util.TextUtils2
import com.jalvolor.util.analytics.events.DealCreated
import com.jalvolor.util.formatter.NumberFormatter
import com.jalvolor.util.formatter.NumberFormatter2
import com.jalvolor.util.onTextChange
import contacts.Organization
import contacts.Person
import customfield.CustomField
import databinding.DealEditBinding
import edit.EditPresenter
import edit.EditView
import features.FeatureFlags
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import json.CustomFieldSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import pipeline.Pipeline
import pipeline.PipelineStage
import remote.ChangesTrigger
import routes.DealIdRoute
import self.UserSelfStorageHelper
import snackbar.SnackBarHelper
import toolbar.CancelAction
import toolbar.DeleteAction
import toolbar.ToolbarAction
import usecase.CappingUsecase
import utils.RxErrorConsumer
import utils.openUrl
import visibility.VisibilityOption
import java.util.ArrayList

class DealEditActivity : BaseActivity(), DealEditView,
    EditView {

    /**
     * Kodein property delegates: each dependency is resolved from the DI container on first
     * access, using the bindings that diModule contributes for this screen.
     */
    private val customFieldsRepository by instance<CustomFieldsRepository>()
    private val userSelfStorageHelper by instance<UserSelfStorageHelper>()
    private val localeHelper by instance<LocaleHelper>()
    private val presenter by instance<DealEditPresenter>()
    private val changesTrigger by instance<ChangesTrigger>()
    private lateinit var binding: DealEditBinding
    /**
     * Remembers the title watcher that is currently installed so setupTitleInput can remove it
     * before adding a new one; without this, every rebind would stack another watcher on the same
     * field.
     */
    private var titleWatcher: TextWatcher? = null

    /**
     * Created on first use. The factory is the DI container's BasePresenter binding cast to
     * ViewModelProvider.Factory, so that binding must also implement the factory interface or the
     * cast throws ClassCastException.
     */
    private val dealDetailsViewModel: DealDetailsViewModel by lazy {
        ViewModelProviders.of(
            this,
            di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        ).get(DealDetailsViewModelImpl::class.java)
    }


    /**
     * Reads binding.toolbar, so this must only run after onCreate has inflated the layout; binding
     * is lateinit and throws if read earlier.
     */
    override fun createPresenter(): EditPresenter {
        return EditPresenter(this, binding.toolbar)
    }

    /**
     * The selection callback writes the chosen code straight into the passed deal object rather
     * than going through the presenter, unlike the pipeline spinner.
     */
    override fun showCurrencies(currencyList: List<Currency>, deal: Deal) {
        binding.currencySpinner.setItems(currencyList, deal.currencyCode) { currency ->
            deal.currencyCode = currency.code
        }
    }

    override fun getToolbarActions(): List<ToolbarAction?> {
        return listOf<ToolbarAction?>(deleteAction, cancelAction)
    }

    /**
     * Only person and organization are re-sent here; bindDeal also pushes the deal, form and
     * details.
     */
    override fun onDealChanged(deal: Deal) {
        presenter.setDealPerson(deal)
        presenter.setDealOrganization(deal)
    }

    /**
     * A null deal closes the screen. The views are filled before the presenter setters run. Inside
     * setupTitleInput, setText fires the freshly added watcher, which copies the field text back
     * into deal.title and refreshes the hint.
     */
    override fun bindDeal(deal: Deal?) {
        if (deal == null) {
            finish()
            return
        }
        updateTitleAndStatus(deal)
        bindPerson(deal.person)
        setupPersonListener()
        bindOrganization(deal.organization)
        setupOrganizationListener()
        setupTitleInput(deal)
        updateProductsView(deal)
        presenter.setDeal(deal)
        presenter.setDealPerson(deal)
        presenter.setDealOrganization(deal)
        presenter.setDealForm(deal)
        presenter.setDealDetails(deal)
    }

    /**
     * Lighter than bindDeal: it does not reinstall the association listeners or touch the products
     * section, toolbar title or edit mode.
     */
    override fun refreshDeal(deal: Deal) {
        bindPerson(deal.person)
        bindOrganization(deal.organization)
        setupTitleInput(deal)
    }

    /**
     * saveTitleFromInput runs first so presenter.canSave sees the title resolved from the input
     * field or the default subject. With no current deal the answer is false.
     */
    override fun canSaveDeal(): Boolean {
        if (!saveTitleFromInput()) return false
        val deal = presenter.currentDeal() ?: return false
        return presenter.canSave(deal)
    }

    /**
     * Needs at least one link; for example, a person set with no organization gives true, and
     * neither set gives false, which lets the caller show the link hint.
     */
    override fun isAssociationValid(): Boolean {
        if (!saveTitleFromInput()) return false
        val deal = presenter.currentDeal() ?: return false
        return deal.person != null || deal.organization != null
    }

    override fun showLinkHint() {
        MessageDialog.show(
            supportFragmentManager,
            R.string.please_link_a_person_or_organization_to_your_deal
        )
    }

    override fun showStages(stageList: List<PipelineStage>, deal: Deal) {
        binding.stageSpinner.setItems(stageList, deal) { stage: PipelineStage -> deal.stageId = stage.id }
    }

    /**
     * The callback sets ownerId and ownerName together so the two fields always describe the same
     * user.
     */
    override fun showOwners(activeCompanyUsers: List<User>, deal: Deal) {
        binding.ownerSpinner.setItems(activeCompanyUsers, session(), deal) { user: User ->
            deal.ownerId = user.id
            deal.ownerName = user.name
        }
    }

    /**
     * A pipeline change goes through presenter.selectPipeline instead of being written into the
     * deal, unlike the other spinners.
     */
    override fun showPipelines(pipelineList: List<Pipeline>, deal: Deal) {
        binding.pipelineSpinner.setItems(
            pipelineList, deal
        ) { pipeline: Pipeline -> presenter.selectPipeline(pipeline) }
    }

    override fun showVisibilityOptions(
        visibilityOptions: List<VisibilityOption>,
        deal: Deal,
        userSelfStorageHelper: UserSelfStorageHelper
    ) {
        binding.visibilitySpinner.setItems(
            visibilityOptions,
            deal.visibility,
            VisibilitySpinner.TYPE_DEAL,
            userSelfStorageHelper
        ) { option -> deal.visibility = option.id }
    }

    /**
     * Does nothing if the presenter holds no deal.
     */
    override fun onSaveClicked() {
        presenter.currentDeal()?.let { presenter.save(it) }
    }

    override fun onValidated(valid: Boolean) {
        //Only init saving if valid
        if (valid) {
            val source = intent.extras?.getString("SOURCE", null)
            // The deferred block runs on an IO thread when subscribed and fires changesTrigger
            // only if the presenter reports changes. saveAndFinish then runs on the main thread,
            // and any error goes to RxErrorConsumer instead, so the screen stays open.
            Completable.defer {
                if (presenter.hasChanges()) {
                    changesTrigger.trigger()
                }
                Completable.complete()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ saveAndFinish(this@DealEditActivity, source, valid) }, RxErrorConsumer)
        }
    }

    /**
     * finishIfFailed closes the screen on success and shows an error dialog on failure. The
     * snackbar goes through setDelayedSnackBar because the activity has just been asked to finish.
     */
    override fun onSaveResult(finishLocally: Boolean) {
        finishIfFailed(finishLocally)
        if (finishLocally) {
            SnackBarHelper.setDelayedSnackBar(R.string.deal_updated)
        }
    }

    /**
     * Same pattern as saving, with the deleted message shown only when the delete succeeded.
     */
    override fun onDeleteResult(finishLocally: Boolean) {
        finishIfFailed(finishLocally)
        if (finishLocally) {
            SnackBarHelper.setDelayedSnackBar(R.string.deal_deleted)
        }
    }

    // Request codes: 1 person, 2 organization, 3 products, 4 custom field
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK) {
            // These numbers match the ones passed to bindPerson, bindOrganization,
            // openProductsLinking and openCustomFieldEdit. OK results with any other code are
            // dropped, and every non-OK result goes to super.
            when (requestCode) {
                1 -> {
                    // A null intent and a missing extra both fall back to 0, and an id of 0 is
                    // never selected.
                    val personId = intent?.getLongExtra("PERSON_SQL_ID", 0L) ?: 0L
                    if (personId != 0L) presenter.selectPersonById(personId)
                }
                2 -> {
                    val orgId = intent?.getLongExtra("ORG_SQL_ID", 0L) ?: 0L
                    if (orgId != 0L) presenter.selectOrganizationById(orgId)
                }
                // After product linking, the deal's own route is opened by id; a deal without an
                // id does nothing.
                3 -> presenter.currentDeal()?.id?.let {
                    navigator().navigate(this@DealEditActivity, DealIdRoute(it.toLong()))
                }
                4 -> handleCustomFieldResult(intent)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun diModule(): DI.MainBuilder.() -> Unit = ScreenDi.dealEditScreen()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated here, before anything else reads it; toolbar, click listeners
        // and createPresenter all depend on it.
        binding = DealEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.productCountText.setOnClickListener { openDealProducts(it) }
        binding.addProductButton.setOnClickListener { openProductsLinking(it) }

        // If the presenter already holds a deal at creation, the custom field section is set up
        // now; otherwise it waits for the onDealLoaded callback.
        presenter.currentDeal()?.let { onDealLoaded(it) }
    }

    override fun onResume() {
        super.onResume()

        // The order matters. The capping banner is reset first, then the presenter is attached so
        // its callbacks reach this view. After that, an existing deal is rebound and resumed, or
        // the intent extras start a load or create; extras matching no case close the screen.
        updateCappingVisibility()

        presenter.attach(this)

        val deal = presenter.currentDeal()
        if (deal != null) {
            bindDeal(deal)
            presenter.resume()
        } else if (!restoreFromBundle(intent.extras)) {
            finish()
        }
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        presenter.pause()
        super.onPause()
    }

    /**
     * Delete is enabled only when the stored permission flag is true; execute asks for
     * confirmation before anything is removed.
     */
    private val deleteAction: DeleteAction = object : DeleteAction {
        override fun isEnabled(): Boolean {
            return userSelfStorageHelper.getBoolean("permission.can.delete.deals")
        }

        override fun execute() {
            confirmDeleteDeal()
        }


    }

    private val cancelAction = object : CancelAction {
        override fun execute() {
            close()
        }
    }

    /**
     * Offered only for a deal that has an id. The Runnable given to the dialog calls
     * presenter.delete with that id as Long, and the outcome returns through onDeleteResult.
     */
    private fun confirmDeleteDeal() {
        presenter.currentDeal()?.id?.let { dealId ->
            DialogUtils.confirm(
                this,
                resources.getString(R.string.dialog_delete_deal),
                Runnable { presenter.delete(dealId.toLong()) })
        }
    }


    /**
     * Focus moves to the person association first, and that view's window token is then used to
     * hide the soft keyboard.
     */
    private fun hideKeyboard() {
        binding.personAssociation.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.personAssociation.windowToken, 0)
    }

    /**
     * Returns false for null extras or extras matching no case, which makes onResume finish.
     * WAIT_FOR_JALVOLOR_ID is forwarded whenever present. The cases are tried in a fixed order and
     * only the first applies: id, title, stage, organization, person, then SOURCE equal to
     * "quick_add". For example, extras with NEW_DEAL_TITLE and PERSON_SQL_ID 7 call
     * createDeal(title, 7, null), and DEAL_SQL_ID beats every other key.
     */
    private fun restoreFromBundle(bundle: Bundle?): Boolean {
        val overrideBundle = bundle ?: return false
        presenter.setWaitForJalvolorId(overrideBundle.containsKey("WAIT_FOR_JALVOLOR_ID") && overrideBundle.getBoolean(
            "WAIT_FOR_JALVOLOR_ID"
        ))
        val hasTitle = overrideBundle.containsKey("NEW_DEAL_TITLE")
        val hasId = overrideBundle.containsKey("DEAL_SQL_ID")
        val hasStage = overrideBundle.containsKey("STAGE_SQL_ID")
        val hasOrganization = overrideBundle.containsKey("ORG_SQL_ID")
        val hasPerson = overrideBundle.containsKey("PERSON_SQL_ID")
        val personId = if (hasPerson) overrideBundle.getLong("PERSON_SQL_ID") else null
        val organizationId = if (hasOrganization) overrideBundle.getLong("ORG_SQL_ID") else null
        val hasSource = overrideBundle.containsKey("SOURCE")
        when {
            hasId -> presenter.loadDeal(overrideBundle.getLong("DEAL_SQL_ID"))
            hasTitle -> presenter.createDeal(overrideBundle.getString("NEW_DEAL_TITLE"), personId, organizationId)
            hasStage -> presenter.createDealInStage(overrideBundle.getLong("STAGE_SQL_ID"))
            // organizationId is non-null whenever hasOrganization is true, because both come from
            // the same containsKey check; the same holds for personId below.
            hasOrganization -> presenter.createDealForOrganization(organizationId!!)
            hasPerson -> presenter.createDealForPerson(personId!!)
            // A missing SOURCE gives a null string, and the nullable equals then returns false, so
            // the case is skipped.
            hasSource && overrideBundle.getString("SOURCE").equals("quick_add") -> presenter.createQuickDeal()
            else -> return false
        }
        return true
    }

    /**
     * The OK button dismisses the dialog and shows the exceeded banner; the dismiss listener sends
     * the DealSavingErrorDismissed analytics event.
     */
    override fun showDealLimitReached() {
        val dialog = ActionDialog(this)
        dialog.setMessage(getString(R.string.deals_limit_reached_while_creating_deal_message))
            .setButton(
                getString(R.string.error_dialog_button_negative_ok)
            ) { dialog.dismiss(); showCappingBanner() }
            .setOnDismiss { Analytics.send(DealSavingErrorDismissed()) }
            .show()
    }

    /**
     * The 80..99 range is inclusive. At 85, if not dismissed before, the banner shows the 85
     * percent warning and its action records a dismissal. At 120, the exceeded text is shown
     * without binding a click listener here. At 79, the banner stays hidden from
     * updateCappingVisibility.
     */
    override fun showFeatureUsageCap(featureUsageCap: FeatureUsageCap) {
        val percentage = featureUsageCap.percentage
        if (percentage in 80..99 && !presenter.isCappingDismissed()) {
            binding.cappingBanner.visibility = View.VISIBLE
            binding.cappingText.text = getString(R.string.company_deal_limit_used, percentage)
            binding.cappingAction.setOnClickListener {
                binding.cappingBanner.visibility = View.GONE
                presenter.dismissCapping(true)
            }
        }

        if (percentage >= 100) {
            binding.cappingBanner.visibility = View.VISIBLE
            binding.cappingText.text = getString(R.string.company_deal_limit_exceeded)
        }
    }

    /**
     * Used after the limit dialog. Its close button only hides the banner and, unlike the warning
     * banner, records no dismissal in the presenter.
     */
    private fun showCappingBanner() {
        binding.cappingBanner.visibility = View.VISIBLE
        binding.cappingText.text = getString(R.string.company_deal_limit_exceeded)
        binding.cappingAction.setOnClickListener { binding.cappingBanner.visibility = View.GONE }
    }

    /**
     * Rebuilds the list in its original order, substituting the entry whose key equals the edited
     * field's key. For example, fields a, b, c with an edited b give a, b', c. If the returned
     * JSON yields null, an unchanged copy is stored.
     */
    private fun handleCustomFieldResult(intent: Intent?) {
        val editedCustomField = CustomFieldUtils.fromJson(
            intent?.getStringExtra("CUSTOM_FIELD")
        )
        val customFields = binding.customFieldListView.customFields
        val list = ArrayList<CustomField>(customFields.size)
        for (customField in customFields) {
            list.add(
                when {
                    editedCustomField != null && customField.key == editedCustomField.key -> editedCustomField
                    else -> customField
                }
            )
        }
        setCustomFields(list)
    }

    /**
     * The deal's JSON is written first, and only when a deal exists; the list view is updated
     * either way.
     */
    private fun setCustomFields(customFields: List<CustomField>) {
        presenter.currentDeal()?.let {
            it.customFields = CustomFieldSerializer.toJsonArray(customFields).toString()
        }
        binding.customFieldListView.customFields = customFields
    }

    /**
     * Returns false only when there is no current deal, and true otherwise. The title comes from
     * the non-blank input, else the default subject from the organization or person, else null.
     * For example, empty input with an organization named North stores hint_default_deal_subject
     * formatted with North.
     */
    private fun saveTitleFromInput(): Boolean {
        val deal = presenter.currentDeal() ?: return false
        val inputTitle = binding.title.text?.toString() ?: ""
        val fallbackTitle = defaultDealTitle(resources, presenter.currentDeal())
        val resolvedTitle = when {
            !TextUtils2.isBlank(inputTitle) -> inputTitle
            !TextUtils2.isBlank(fallbackTitle) -> fallbackTitle
            else -> null
        }
        deal.title = resolvedTitle
        return true
    }

    private fun updateTitleAndStatus(deal: Deal) {
        // isStored alone decides both the toolbar title and the edit mode: add/CREATE for a new
        // deal, edit/UPDATE for a stored one.
        setTitle(if (!deal.isStored) R.string.add_deal else R.string.edit_deal)
        setEditMode(if (!deal.isStored) EditPresenter.EditMode.CREATE else EditPresenter.EditMode.UPDATE)
    }

    /**
     * With an empty title, the hint shows the default subject that saveTitleFromInput would fall
     * back to, or the generic hint if there is none; a typed title always gets the generic hint.
     */
    private fun updateTitleHint(deal: Deal) {
        if (deal.title.isNullOrEmpty()) {
            val defaultTitle: CharSequence? = defaultDealTitle(resources, deal)
            binding.titleLayout.hint = when {
                defaultTitle.isNullOrEmpty() -> getString(R.string.hint_deal_name)
                else -> defaultTitle
            }
        } else {
            binding.titleLayout.hint = getString(R.string.hint_deal_name)
        }
    }

    private fun updateCappingVisibility() {
        // The banner is hidden on every resume. The cap is checked only when the flag is on and
        // the extras exist without DEAL_SQL_ID, so opening a deal by id and null extras both skip
        // it.
        binding.cappingBanner.visibility = View.GONE
        if (featureFlags().isEnabled("android_enable_deal_capping")) {
            val extras = intent.extras
            if (extras != null && !extras.containsKey("DEAL_SQL_ID")) {
                presenter.checkUsageCap(FeatureCapType.DEAL)
            }
        }
    }

    private fun setupTitleInput(deal: Deal) {
        // Assigning the array replaces any filters already set on the field with the emoji filter
        // alone.
        binding.title.filters = arrayOf<InputFilter>(EmojiExcludeFilter)
        // The watcher captures the deal passed in, so an old watcher bound to a previous deal
        // object is removed before the new one is added.
        titleWatcher?.let { binding.title.removeTextChangedListener(it) }
        titleWatcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Each change copies the whole field text into deal.title and recomputes the hint,
                // so the deal tracks the input without a separate save step.
                if (binding.title.text != null) {
                    deal.title = binding.title.text!!.toString()
                }
                updateTitleHint(deal)
            }

            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }
        }
        binding.title.addTextChangedListener(titleWatcher)
        // Called after the watcher is attached, so this initial setText also runs through it.
        binding.title.setText(deal.title)
    }

    private fun setupPersonListener() {
        // Picks from the association views go to the presenter rather than into the deal directly.
        binding.personAssociation.setAssociationListener { person ->
            presenter.selectPerson(person)
        }
    }

    private fun setupOrganizationListener() {
        binding.organizationAssociation.setAssociationListener { organization ->
            presenter.selectOrganization(organization)
        }
    }

    private fun bindPerson(person: Person?) {
        // The 1 here is the request code that onActivityResult maps back to a person selection;
        // the organization view uses 2.
        binding.personAssociation.bind(person, 1, LinkSource.DEAL_EDIT)
    }

    private fun bindOrganization(organization: Organization?) {
        binding.organizationAssociation.bind(organization, 2, LinkSource.DEAL_EDIT)
    }

    private fun openDealProducts(dealView: View) {
        // The keyboard is hidden before navigating; a deal without an id opens nothing.
        hideKeyboard()

        presenter.currentDeal()?.id?.let {
            navigator().navigate(this@DealEditActivity, DealIdRoute(it.toLong()))
        }
    }

    private fun updateProductsView(deal: Deal) {
        // A null product count counts as 0. The products section shows only when products are
        // enabled and the count is above 0; for example, 2.6 is rounded by Math.round to 3 and the
        // plural is chosen for 3. Otherwise the value section shows, with the add button only for
        // a stored deal.
        val totalProducts = deal.productCount ?: 0.0
        val productsEnabled: Boolean = userSelfStorageHelper.getBoolean("products.enabled")
        val hasTotal = productsEnabled && totalProducts > 0.0

        if (hasTotal) {
            binding.productTotalText.text = NumberFormatter2(
                session(),
                numberFormatSettings()
            ).format(deal)
            val totalRounded = Math.round(totalProducts)
            val totalText = resources.getQuantityString(
                R.plurals.product, totalRounded.toInt(), totalRounded
            )
            binding.productCountText.text = totalText
        } else {
            val showAddDealView = productsEnabled && deal.isStored
            binding.addProductButton.visibility = if (showAddDealView) View.VISIBLE else View.GONE
            setupValueFields(deal)
        }

        binding.productsSection.visibility = if (hasTotal) View.VISIBLE else View.GONE
        binding.valueSection.visibility = if (hasTotal) View.GONE else View.VISIBLE
    }

    /**
     * The organization name takes priority over the person name, and both use the same string
     * resource with the name as argument. If both are missing or empty, the result is null.
     */
    private fun defaultDealTitle(resources: Resources, deal: Deal?): String? {
        val organizationName = deal?.organization?.name
        if (!organizationName.isNullOrEmpty()) {
            return resources.getString(R.string.hint_default_deal_subject, organizationName)
        }
        val personName = deal?.person?.name
        return if (!personName.isNullOrEmpty()) {
            resources.getString(R.string.hint_default_deal_subject, personName)
        } else {
            null
        }
    }

    private fun setupValueFields(deal: Deal) {
        binding.valueLayout.hint = getString(R.string.deal_value)
        // Accepts signed decimals; the key listener follows the app locale from LocaleHelper.
        binding.value.inputType =
            InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER
        binding.value.keyListener = DecimalKeyListener(localeHelper.locale)

        // Each text change is parsed with the current number format settings and stored as
        // deal.value.
        binding.value.onTextChange { s: String ->
            deal.value =
                NumberFormatter(
                    numberFormatSettings()
                ).parse(s)
        }

        // A value of 0.0 is shown as an empty field rather than as a formatted zero.
        if (deal.value == 0.0) {
            binding.value.setText("")
        } else {
            binding.value.setText(
                NumberFormatter(numberFormatSettings()).format(deal.value)
            )
        }

        binding.value.setOnFocusChangeListener { _, hasFocus: Boolean ->
            updateDealValueText(
                deal,
                hasFocus
            )
        }
    }

    /**
     * 0.0 clears the field in both cases. While focused, the editable form from formatForInput is
     * shown; when focus leaves, the display form from format is shown.
     */
    private fun updateDealValueText(deal: Deal, hasFocus: Boolean) {
        if (deal.value == 0.0) {
            binding.value.setText("")
        } else if (hasFocus) {
            binding.value.setText(NumberFormatter(numberFormatSettings()).formatForInput(deal.value))
        } else {
            binding.value.setText(NumberFormatter(numberFormatSettings()).format(deal.value))
        }
    }

    /**
     * Acts only on a deal whose id is null. It adds the view model observers and builds custom
     * fields from the repository definitions plus the deal's stored JSON. These go into the list
     * view, and setCustomFields writes them back to the deal.
     */
    override fun onDealLoaded(deal: Deal?) {
        deal?.takeIf { it.id == null }?.let { newDeal ->
            observeDealEvents()
            val customFields = CustomFieldMapper.toCustomFields(
                customFieldsRepository.dealFields(),
                newDeal.customFields
            )
            binding.customFieldListView.init(session(), customFields, dealDetailsViewModel, numberFormatSettings())
            setCustomFields(customFields)
        }
    }

    private fun showLostReasonDialog(fieldId: String) {
        // The deal id may be null here, since custom fields are set up for deals without an id.
        dealDetailsViewModel.showLostReasonDialog(
            this,
            fieldId,
            supportFragmentManager,
            presenter.currentDeal()?.id
        )
    }

    /**
     * Null fields are ignored; request code 4 brings the edited field back through
     * onActivityResult to handleCustomFieldResult.
     */
    private fun openCustomFieldEdit(customField: CustomField?) {
        if (customField != null) {
            CustomFieldEditActivity.startForResult(
                this,
                customField,
                null,
                4
            )
        }
    }

    private fun observeDealEvents() {
        // Each LiveData observer is tied to this activity's lifecycle and forwards a view model
        // event to an intent, a URL, a field action, the lost-reason dialog or the custom field
        // editor.
        dealDetailsViewModel.uriToOpen().observe(this) {
            startActivity(Intent(Intent.ACTION_VIEW, it))
        }

        dealDetailsViewModel.urlToOpen().observe(this) {
            openUrl(it, this)
        }

        dealDetailsViewModel.primaryFieldAction().observe(this) {
            dealDetailsViewModel.handlePrimaryFieldAction(it, this)
        }

        dealDetailsViewModel.secondaryFieldAction().observe(this) {
            dealDetailsViewModel.handleSecondaryFieldAction(it, this)
        }

        dealDetailsViewModel.lostReasonEvent().observe(this) {
            showLostReasonDialog(it)
        }

        dealDetailsViewModel.editCustomFieldEvent().observe(this) { openCustomFieldEdit(it) }
    }

    /**
     * Records the cancellation before finishing; cancelAction routes here.
     */
    override fun close() {
        Analytics.track(DealEditingCancelled())
        finish()
    }

    private fun openProductsLinking(anchorView: View) {
        // Linking needs a deal with an id; the result returns with request code 3.
        presenter.currentDeal()?.id?.let {
            NewProductLinkingActivity.startForResult(
                this,
                it.toLong(),
                3
            )
        }
    }

    private fun finishIfFailed(finishLocally: Boolean) {
        // true finishes the activity; false shows the save error dialog and leaves the screen
        // open.
        if (!finishLocally) {
            DialogUtils.showError(this, R.string.error_deal_save_failed)
        } else {
            finish()
        }
    }

    private fun saveAndFinish(activity: Activity, source: String?, valid: Boolean) {
        presenter.currentDeal()?.let {
            // The result intent carries DEAL_SQL_ID for callers that started this screen with
            // startNewDeal and a request code.
            activity.setResult(RESULT_OK, Intent().putExtra("DEAL_SQL_ID", it.id))
            // isValueSet checks the raw field text, so any non-empty text counts, even if it did
            // not parse.
            val isValueSet = !TextUtils.isEmpty(binding.value.text)
            val visibility = userSelfStorageHelper.getInt("default.visibility.deal")
            Analytics.track(
                DealCreated(
                    session(), it,
                    binding.customFieldListView.customFields.size, isValueSet, visibility, source
                )
            )
            SnackBarHelper.setDelayedSnackBar(R.string.deal_added)
        }

        // A null source compares false here, so only "quick_add" also opens the deal details
        // screen before this one finishes.
        if (source.equals("quick_add")) {
            presenter.currentDeal()?.id?.let {
                DealDetailsActivity.start(this, it.toLong(), "deal")
            }
        }

        finishIfFailed(valid)
    }

    companion object {
        /**
         * If the activity is not DIAware, is null, or the flag is off, the lambda runs immediately
         * on the caller's thread. Otherwise the cap is fetched on the IO dispatcher and the dialog
         * or lambda runs later on Main, so the screen opens after this method returns. A null cap
         * counts as not reached.
         */
        fun isLimitReached(activity: Activity?, activityStartingLambda: () -> Unit) {
            if (activity is DIAware) {
                val featureFlags = activity.di.direct.instance<FeatureFlags>()
                if (featureFlags.isEnabled("android_enable_deal_capping")) {
                    val cappingUsecase = activity.di.direct.instance<CappingUsecase>()
                    CoroutineScope(Dispatchers.IO).launch {
                        val usageCap = cappingUsecase.getFeatureUsageCap(FeatureCapType.DEAL)

                        // Show the dialog or start the activity on the main thread
                        withContext(Dispatchers.Main) {
                            if (usageCap != null && usageCap.isReached) {
                                showFeatureCapDialog(activity, usageCap)
                            } else {
                                activityStartingLambda()
                            }
                        }
                    }
                    return
                }
            }
            activityStartingLambda()
        }

        fun showFeatureCapDialog(activity: Activity, featureUsageCap: FeatureUsageCap) {
            // Only a BaseActivity gets the dialog, because showing it needs
            // supportFragmentManager; other callers see nothing. The dialog shows the cap's limit.
            if (activity !is BaseActivity) {
                return
            }
            FeatureCapDialog.create(
                null,
                true,
                featureUsageCap.limit,
            ).show(activity.supportFragmentManager, "feature_cap_add")
        }

        fun startForOrganization(activity: Activity?, organizationSqlId: Long) {
            isLimitReached(activity) {
                // A null activity is not DIAware, so the cap check is skipped and the lambda
                // starts nothing.
                if (activity != null) {
                    val intent = Intent(activity, DealEditActivity::class.java)
                    intent.putExtra("ORG_SQL_ID", organizationSqlId)
                    ContextCompat.startActivity(activity, intent, null)
                }
            }
        }

        fun startForPerson(activity: Activity?, personSqlId: Long?) {
            isLimitReached(activity) {
                if (activity != null) {
                    val intent = Intent(activity, DealEditActivity::class.java)
                    intent.putExtra("PERSON_SQL_ID", personSqlId)
                    ContextCompat.startActivity(activity, intent, null)
                }
            }
        }

        fun startForStage(activity: Activity, stageId: Long?) {
            isLimitReached(activity) {
                val intent = Intent(activity, DealEditActivity::class.java)
                intent.putExtra("STAGE_SQL_ID", stageId)
                ContextCompat.startActivity(activity, intent, null)
            }
        }

        /**
         * No capping check here, because this edits an existing deal by id.
         */
        fun openDeal(activity: Activity, dealSqlId: Long) {
            val intent = Intent(activity, DealEditActivity::class.java)
            intent.putExtra("DEAL_SQL_ID", dealSqlId)
            ContextCompat.startActivity(activity, intent, null)
        }

        fun startForSource(activity: Activity, source: String) {
            // restoreFromBundle acts only on the "quick_add" source; any other value closes the
            // screen on resume.
            isLimitReached(activity) {
                val intent = Intent(activity, DealEditActivity::class.java)
                intent.putExtra("SOURCE", source)
                ContextCompat.startActivity(activity, intent, null)
            }
        }

        fun startNewDeal(
            activity: Activity,
            titleProvided: String?,
            requestCode: Int,
            personSqlId: Long?,
            orgSqlId: Long?,
            waitForJalvolorId: Boolean
        ) {
            // The only starter using startActivityForResult, so the caller receives the
            // DEAL_SQL_ID set in saveAndFinish. WAIT_FOR_JALVOLOR_ID is always written, while
            // title, person and organization are added only when non-null.
            isLimitReached(activity) {
                val intent = Intent(activity, DealEditActivity::class.java)
                if (titleProvided != null) {
                    intent.putExtra("NEW_DEAL_TITLE", titleProvided)
                }
                if (personSqlId != null) {
                    intent.putExtra("PERSON_SQL_ID", personSqlId)
                }
                if (orgSqlId != null) {
                    intent.putExtra("ORG_SQL_ID", orgSqlId)
                }
                intent.putExtra("WAIT_FOR_JALVOLOR_ID", waitForJalvolorId)
                ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
            }
        }
    }
}
