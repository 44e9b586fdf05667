/*
 * Shows one lead's detail screen: a header with title, value, linked person and organization,
 * archive and convert actions, plus a pager holding a timeline tab and a custom-fields details
 * tab. onCreate inflates the views, builds the tabs, attaches LiveData observers and then asks
 * LeadViewModel to load the lead whose local id comes from the intent; from then on the observers
 * drive the header, the details list, menus and navigation. The view model and the compose result
 * handler resolve to the same LeadViewModelImpl, because both lookups use the same class through a
 * ViewModelProvider on this activity. A NetworkStateReceiver is registered in onResume and removed
 * in onPause, and it enables or disables the convert button. Results from other screens arrive in
 * onActivityResult and can close the screen.
 */
package com.jalvolor.presentation.leads.detail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import adapter.LeadDetailPagerAdapter
import adapter.LeadDetailTabsAdapter
import adapter.LeadDetailsListAdapter
import com.newrelic.agent.android.NewRelic
import com.jalvolor.R
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.customsnackbar.SnackbarOffset
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.utils.NetworkStateReceiver
import com.jalvolor.base.presentation.view.common.MessageDialogMaterial
import com.jalvolor.base.presentation.view.error.ErrorScreen
import com.jalvolor.common.util.AppConnectivityManager
import com.jalvolor.common.util.customfields.CustomFieldActionListener
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.customfield.fragments.CustomFieldsView
import com.jalvolor.customfield.viewmodel.CustomFieldsViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldsViewModelImpl
import com.jalvolor.presentation.leads.detail.di.leadDetailModule
import com.jalvolor.router.navigator.ActivityNavigator
import com.jalvolor.router.navigator.LeadNavigator
import com.jalvolor.router.navigator.NoteNavigator
import com.jalvolor.router.navigator.PersonNavigator
import theme2.JalvolorTheme as JalvolorAppTheme
import com.jalvolor.util.BackPressedAnimation
import customfields.CustomField
import databinding.ActivityLeadDetailBinding
import databinding.LeadDetailHeaderBinding
import events.EventDispatcher
import indicator.bindViewPager
import leadevents.LeadChangedEvent
import linked.LinkedOrganization
import linked.LinkedPerson
import menu.OnMenuClickListener
import monitoring.ErrorReporter
import monitoring.InteractionName
import navigation.CallArgs
import navigation.ComposeActivityResult
import navigation.ConvertToDealArgs
import navigation.EditLeadArgs
import navigation.EditLeadMode
import navigation.LeadItemArgs
import navigation.PersonDetailArgs
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import permissions.Permission
import result.ComposeResultHandler
import snackbar.SnackbarHelper
import source.NavigationSource
import tabs.TabNavigator
import uikit.getThemeColor
import views.hide
import views.makeInvisible
import views.show
import views.showIf

/**
 * Implements the callback interfaces of its child views, so the timeline, details adapter, header,
 * add menu and dialogs call straight back into the activity; setupTabs hands `this` to the adapter
 * and timeline for that reason.
 */
class LeadDetailActivity :
    BaseActivity(),
    LeadDetailTimelineListener,
    CustomFieldActionListener,
    LeadDetailHeaderListener,
    OnMenuClickListener,
    NetworkStateReceiver.Listener,
    DialogInterface.OnDismissListener {

    /**
     * Kodein property delegates resolve from this activity's DI container on first access, which
     * includes the module returned by diModule.
     */
    private val leadNavigator: LeadNavigator by instance()
    private val personNavigator: PersonNavigator by instance()
    private val activityNavigator: ActivityNavigator by instance()
    private val noteNavigator: NoteNavigator by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val callUtils: CallUtils by instance()

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityLeadDetailBinding
    /**
     * Bound onto binding.contentView rather than inflated separately, so the header views live
     * inside contentView and vanish with it when showFullErrorScreen hides it.
     */
    private lateinit var headerbinding: LeadDetailHeaderBinding
    /**
     * Created in setupTabs; onPause and onResume read it, so setupTabs must run during onCreate,
     * which it does even for an inactive lead.
     */
    private lateinit var customFieldsView: CustomFieldsView
    private lateinit var leadDetailTimeline: LeadDetailTimeline
    private lateinit var leadDetailsListAdapter: LeadDetailsListAdapter
    /**
     * Details list scroll state saved in onPause and restored in onResume; it is null until the
     * first pause.
     */
    private var listLayoutState: Parcelable? = null

    /**
     * Scoped to this activity through ViewModelProvider, so the same instance survives
     * configuration changes.
     */
    val viewModel: LeadViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(LeadViewModelImpl::class.java)
    }
    /**
     * Same owner and same class as viewModel, so this returns the identical LeadViewModelImpl,
     * used here only through its ComposeResultHandler interface.
     */
    private val composeResultHandler: ComposeResultHandler by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(LeadViewModelImpl::class.java)
    }
    /**
     * Defaults to -1 when the extra is missing, and that value is still passed to loadLead, the
     * timeline and the DI module.
     */
    val leadLocalId: Long by lazy { intent.getLongExtra("lead_local_id", -1L) }
    /**
     * Defaults to false when the extra is missing, which makes onCreate show the full error
     * screen.
     */
    val leadIsActive: Boolean by lazy { intent.getBooleanExtra("lead_is_active", false) }
    /**
     * Separate view model that carries the selected custom field to the editor and brings the
     * chosen value back through customFieldValueSelected.
     */
    private val customFieldsViewModel: CustomFieldsViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(CustomFieldsViewModelImpl::class.java)
    }
    /**
     * One receiver instance is reused across every register and unregister cycle.
     */
    private val networkStateReceiver: NetworkStateReceiver = NetworkStateReceiver()
    override val snackbarOffset: Float = SnackbarOffset.DETAILS.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeadDetailBinding.inflate(layoutInflater)
        headerbinding = LeadDetailHeaderBinding.bind(binding.contentView)
        setContentView(binding.root)
        // The error screen only overlays the content; setup below still runs so the lateinit
        // fields used in onPause and onResume are initialised.
        if (!leadIsActive) {
            showFullErrorScreen()
        }
        // Order matters: setupTabs creates the adapter and timeline that the observers and the
        // refresh listener use, and loadLead comes last so every observer is already attached when
        // results arrive.
        setupToolbar()
        setupTabs()
        observeViewModel()
        setupHeaderListeners()
        setupOfflineState()
        viewModel.loadLead(leadLocalId)
    }

    /**
     * Inline edits go straight to the lead view model, while a selection goes through
     * customFieldsViewModel and the editor, whose result the observer saves with saveCustomField.
     */
    override fun onCustomFieldEdited(customField: CustomField) {
        viewModel.updateCustomField(customField)
    }

    override fun onCustomFieldSelected(customField: CustomField) {
        customFieldsViewModel.selectCustomField(customField)
        navigator.openCustomFieldEditor(this)
    }

    override fun requestRefresh() {
        // Posts a LeadChangedEvent on the default dispatcher instead of reloading here; listeners
        // of that event do the reload.
        EventDispatcher.getDefault().post(LeadChangedEvent())
    }

    override fun onEditLeadRequested() {
        // Does nothing while the lead has not loaded yet.
        viewModel.lead.value?.let { lead ->
            val leadData = EditLeadArgs(lead, EditLeadMode.DETAIL)
            navigator.openLeadEditor(
                this,
                leadData
            )
        }
    }

    /**
     * Updates the activity through the view model, and only when it becomes done offers an undo
     * snackbar whose action calls onActivityDoneClicked.
     */
    override fun onActivityDoneChanged(activityLocalId: Long, done: Boolean) {
        viewModel.setActivityDone(activityLocalId, done, this)

        if (done) {
            SnackbarHelper.showSnackBarButton(
                R.string.activity_updated_to_done,
                R.string.undo,
                192
            ) { onActivityDoneClicked(activityLocalId, it) }
        }
    }

    private fun onActivityDoneClicked(activityLocalId: Long, v: View) {
        // Undo goes through the timeline's setActivityDone with false rather than the view model;
        // the view argument is unused.
        leadDetailTimeline.setActivityDone(activityLocalId, false)
    }

    override fun onValueCopied(value: String) {
        customFieldsUtils.copyToClipboard(value, this)
        Toast.makeText(this, getText(R.string.value_copied_to_the_clipboard), Toast.LENGTH_SHORT).show()
    }

    /**
     * Connectivity broadcasts toggle the convert button together with its label colour;
     * onNetworkUnavailable below reverses this.
     */
    override fun onNetworkAvailable() {
        headerbinding.convertToDealLabel.setTextColor(getThemeColor(R.attr.colorTextPrimary))
        headerbinding.convertToDealButton.isEnabled = true
    }

    override fun onNetworkUnavailable() {
        headerbinding.convertToDealLabel.setTextColor(getThemeColor(R.attr.colorTextDisabled))
        headerbinding.convertToDealButton.isEnabled = false
    }

    override fun trackScreenView() {
        session.analytics.trackScreen("lead details")
    }

    override fun hasCamera(): Boolean {
        // A null package manager counts as having no camera.
        return packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ?: false
    }

    /**
     * Back goes to the topmost visible fragment if it handles back itself; with no fragments at
     * all the default back runs; otherwise the last fragment is expected to play its exit
     * animation.
     */
    override fun onBackPressed() {
        // lastOrNull picks the last visible fragment in the manager's list order, treated as the
        // top one.
        val lastVisibleFragment: Fragment? = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        val onBackPressedListener: BaseAuthedFragment.BackPressHandler? =
            lastVisibleFragment as? BaseAuthedFragment.BackPressHandler
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed()
        } else { // No visible child fragment to capture click
            if (supportFragmentManager.fragments.isEmpty()) {
                super.onBackPressed()
                return
            }

            try {
                // The list is non-empty here, so last() cannot throw, but this fragment may be
                // invisible.
                val currentFragment = supportFragmentManager.fragments.last()
                (currentFragment as BackPressedAnimation).playExitAnimation()
            } catch (e: ClassCastException) {
                // A fragment without BackPressedAnimation falls back to the default back behaviour
                // and the cast error is reported.
                super.onBackPressed()
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * The toolbar arrow reuses onBackPressed so fragments get the same back handling.
     */
    private fun onToolbarNavigationClick(v: View) { onBackPressed() }

    private fun setupToolbar() {
        with(binding.leadDetailToolbar) {
            // getDrawable may return null, in which case the tint is skipped and the toolbar gets
            // a null icon.
            val drawable = ContextCompat.getDrawable(this@LeadDetailActivity, R.drawable.ic_menu_back)
            val iconColor = this@LeadDetailActivity.getThemeColor(R.attr.colorIconDefault)
            drawable?.setTint(iconColor)
            navigationIcon = drawable
            setSupportActionBar(this)
            // Empty toolbar title because the header shows the lead title.
            title = ""

            setNavigationOnClickListener { onToolbarNavigationClick(it) }
        }
    }

    private fun setupHeaderListeners() {
        // The permission is read once here; a later permission change leaves the old click handler
        // in place until the activity is recreated.
        if (permissionManager.hasPermission(Permission.CAN_ADD_DEALS).not()) {
            headerbinding.convertToDealButton.setOnClickListener { onAddDisabledClick(it) }
        } else {
            headerbinding.convertToDealButton.setOnClickListener { onConvertToDealClick(it) }
        }
        headerbinding.archiveButton.setOnClickListener(::onArchiveClick)
        headerbinding.unarchiveButton.setOnClickListener(::onUnarchiveClick)
        binding.addMenu.setOnMenuClickListener(this)
        // Clicks from the add menu come back through onMenuItemClick.
        binding.addMenu.setMenu(R.menu.add_menu, R.id.note)
    }

    private fun onAddDisabledClick(v: View) { SnackbarHelper.showSnackBar(R.string.no_permission_to_add_item) }

    private fun onConvertToDealClick(v: View) {
        // When conversion is not possible, a dialog explains that the lead was already converted.
        if (viewModel.canConvertToDeal()) {
            // localId is null if the lead has not loaded.
            val args = ConvertToDealArgs(viewModel.lead.value?.localId)
            // onActivityResult does not match on 8011, but it closes the screen when the result
            // extras report the lead as converted.
            leadNavigator.openConvertToDeal(this, args, 8011)
        } else {
            MessageDialogMaterial.show(
                supportFragmentManager,
                R.string.lead_detail_convert_to_deal_already_converted_dialog_title,
                R.string.lead_detail_convert_to_deal_already_converted_dialog_description,
                R.string.close
            )
        }
    }

    private fun onArchiveClick(v: View) {
        // The header changes through the isArchived observer, not here.
        viewModel.setArchived(true)
    }

    private fun onUnarchiveClick(v: View) {
        viewModel.setArchived(false)
    }

    private fun observeViewModel() {
        // Every observer uses the activity as lifecycle owner, so it only receives values while
        // started and is removed on destroy.
        viewModel.leadDetailsListItems.observe(this) { leadDetailsListItems ->
            if (leadDetailsListItems != null) {
                // Null lists are ignored, so the adapter keeps its previous content.
                leadDetailsListAdapter.submitList(leadDetailsListItems)
            }
        }

        // custom fields value selected result
        customFieldsViewModel.customFieldValueSelected.observe(this) { customField ->
            if (customField != null) {
                // The value picked in the custom field editor is saved onto the lead.
                viewModel.saveCustomField(customField)
            }
        }

        // get person value selected result
        viewModel.openPerson.observe(this) { personId ->
            if (personId != null) {
                personNavigator.openPersonDetail(this, PersonDetailArgs(personId, "lead details", null, null))
                // Each navigation observer calls onNavigationHandled after acting, telling the
                // view model the request was consumed.
                viewModel.onNavigationHandled()
            }
        }
        // get organization value selected result
        viewModel.openOrganization.observe(this) { organizationId ->
            if (organizationId != null) {
                navigator.openOrganization(this, organizationId, "lead details")
                viewModel.onNavigationHandled()
            }
        }

        viewModel.openLink.observe(this) { linkUri ->
            linkUri?.let {
                val intent = Intent(Intent.ACTION_VIEW, it)
                startActivity(intent)
                viewModel.onNavigationHandled()
            }
        }

        viewModel.isCachedLeadFound.observe(this) { isCachedLeadFound ->
            if (isCachedLeadFound == false) {
                showFullErrorScreen()
            }
        }

        viewModel.isArchived.observe(this) { isArchived ->
            isArchived?.let {
                // Archived: disabled icon tint, secondary text colours, convert and archive
                // hidden, unarchive shown; not archived reverses all of these.
                setHeaderIconTint(it)
                with(headerbinding) {
                    if (it) {
                        leadTitle.setTextColor(getThemeColor(R.attr.colorTextSecondary))
                        leadValue.setTextColor(getThemeColor(R.attr.colorTextSecondary))

                        convertToDealButton.hide()
                        archiveButton.hide()
                        unarchiveButton.show()
                    } else {
                        leadTitle.setTextColor(getThemeColor(R.attr.colorTextPrimary))
                        leadValue.setTextColor(getThemeColor(R.attr.colorTextPrimary))

                        convertToDealButton.show()
                        archiveButton.show()
                        unarchiveButton.hide()
                    }
                }
                // Runs only after the header has been updated for a non-null state.
                viewModel.setArchiving(false)
            }
        }
        viewModel.title.observe(this) { title ->
            if (title != null) {
                headerbinding.leadTitle.text = title
            }
        }

        viewModel.leadValue.observe(this) { value ->
            if (value != null) {
                headerbinding.leadValue.text = value
            }
        }

        // A null person is passed through; bindPerson hides the row in that case.
        viewModel.person.observe(this) { person ->
            bindPerson(person)
        }

        viewModel.organization.observe(this) { organization ->
            bindOrganization(organization)
        }

        viewModel.callEvent.observe(this) {
            // Forwards the call request to CallUtils with "lead details" as the source.
            callUtils.startCall(
                this,
                supportFragmentManager,
                CallArgs(
                    it.itemIds,
                    it.callMethod,
                    "lead details",
                    personId = it.personId,
                    organizationId = it.organizationId,
                    phoneNumber = it.phoneNumber,
                    phoneLabel = it.phoneLabel
                )
            )
        }

        viewModel.refreshFinished.observe(this) { _ ->
            // stop the pull-to-refresh indicator
            binding.swipeRefreshLayout?.isRefreshing = false
        }

        viewModel.lead.observe(this) { lead ->
            val openedContext = intent.getStringExtra("lead_opened_context") ?: "lead list"
            // Opening is tracked only for a lead with a remote id, and trackOpenedLead limits it
            // to once through the view model flag.
            if (lead != null) {
                (lead.id)?.let { leadId ->
                    trackOpenedLead(leadId, openedContext)
                }
            }
        }

        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading!!) {
                // While loading, the header is made invisible and the loading view shown; the else
                // branch swaps them back.
                headerbinding.header.makeInvisible()
                headerbinding.loadingView.show()
            } else {
                headerbinding.loadingView.hide()
                headerbinding.header.show()
            }
        }
        // The snackbar's revert action passes the emitted value straight back to setArchived.
        viewModel.archiveStateChanged.observe(this) { isEnabled ->
            SnackbarHelper.showSnackBarButton(
                R.string.lead_archive_state_changed,
                R.string.revert
            ) { viewModel.setArchived(isEnabled!!) }
        }

        viewModel.refreshTimeline.observe(this) {
            // Lets the view model trigger a timeline reload.
            leadDetailTimeline.refresh()
        }
    }

    /**
     * SRC_IN replaces the icon's colour with the tint; disabled tint is used for archived leads.
     */
    private fun setHeaderIconTint(disabledIcon: Boolean) {
        val tintColorResourceId = if (disabledIcon) R.attr.colorIconDisabled else R.attr.colorIconDefault
        val tintColor = getThemeColor(tintColorResourceId)

        headerbinding.leadIcon.setColorFilter(
            tintColor,
            PorterDuff.Mode.SRC_IN
        )
    }

    // Converts dp to pixels using the display density
    private fun dpToPx(dp: Int): Int {
        // densityDpi over 160 gives the scale factor, and toInt truncates; for example 12 dp at
        // 480 dpi is 12 × 3.0 = 36 px, and at 420 dpi 12 × 2.625 = 31.5, giving 31 px.
        return (dp * (resources.displayMetrics.densityDpi / 160f)).toInt()
    }

    /**
     * Chooses one of four states: inactive (placeholder, no click), null (row hidden), deleted
     * (not visible to the user but named) or a normal link.
     */
    private fun bindOrganization(organization: LinkedOrganization?) {
        // A missing or zero active flag shows the placeholder label instead of the link
        if (organization != null && (organization.activeFlag == null || organization.activeFlag == 0)) {
            showNoLinkedLabel(headerbinding.linkedOrganizationName)
            headerbinding.organizationDeletedLabel.hide()
            headerbinding.linkedOrganizationName.show()
            headerbinding.linkedOrganization.setOnClickListener(null)
            return
        }
        // A null organization hides the whole row; showDeletedLabel is then false, because the
        // null name counts as empty.
        headerbinding.linkedOrganization.showIf(organization != null)
        // Example: isVisibleToUser false with name "X" shows the deleted label and hides the name;
        // the same with an empty name shows the name view instead.
        val showDeletedLabel = (organization == null || !organization.isVisibleToUser) &&
            !organization?.name.isNullOrEmpty()
        headerbinding.organizationDeletedLabel.showIf(showDeletedLabel)
        headerbinding.linkedOrganizationName.showIf(!showDeletedLabel)
        // Checked after showIf, so link text is bound only when the name view is shown.
        if (headerbinding.linkedOrganizationName.visibility == View.VISIBLE) {
            bindLinkedText(headerbinding.linkedOrganizationName, organization?.name)
        }
        // The click listener is set even when the deleted label shows; onOrganizationClick does
        // nothing without an id.
        headerbinding.linkedOrganization.setOnClickListener { onOrganizationClick(organization, it) }
        // Without a linked person the organization row takes the person row's spacing
        if (viewModel.lead.value?.person == null) {
            val linkedOrganization: View = headerbinding.linkedOrganization
            val params = linkedOrganization.layoutParams as ViewGroup.MarginLayoutParams
            // setMargins takes left, top, right, bottom, so this sets 12 dp top and 24 dp right;
            // it reads the lead's person, not the person LiveData.
            params.setMargins(0, dpToPx(12), dpToPx(24), 0)
            linkedOrganization.layoutParams = params
        }
    }

    /**
     * Follows the same rules as bindOrganization, without the margin adjustment.
     */
    private fun bindPerson(person: LinkedPerson?) {
        // A missing or zero active flag shows the placeholder label instead of the link
        if (person != null && (person.activeFlag == null || person.activeFlag == 0)) {
            showNoLinkedLabel(headerbinding.linkedPersonName)
            headerbinding.personDeletedLabel.hide()
            headerbinding.linkedPersonName.show()
            headerbinding.linkedPerson.setOnClickListener(null)
            return
        }
        headerbinding.linkedPerson.showIf(person != null)
        val showDeletedLabel = (person == null || !person.isVisibleToUser) &&
            !person?.name.isNullOrEmpty()
        headerbinding.personDeletedLabel.showIf(showDeletedLabel)
        headerbinding.linkedPersonName.showIf(!showDeletedLabel)
        if (headerbinding.linkedPersonName.visibility == View.VISIBLE) {
            bindLinkedText(headerbinding.linkedPersonName, person?.name)
        }
        headerbinding.linkedPerson.setOnClickListener { onPersonClick(person, it) }
    }

    private fun onPersonClick(person: LinkedPerson?, v: View) {
        // A null person or a null id ignores the click.
        person?.id?.let { personId ->
            val args = PersonDetailArgs(personId, "lead details", null, null)
            personNavigator.openPersonDetail(this, args)
        }
    }

    private fun onOrganizationClick(organization: LinkedOrganization?, v: View) {
        organization?.id?.let { organizationId ->
            navigator.openOrganization(this, organizationId, "lead details")
        }
    }

    private fun bindLinkedText(textView: TextView, name: String?) {
        val color = getThemeColor(R.attr.colorTextLink)

        with(textView) {
            setTextColor(color)
            // Tints every compound drawable with the link colour; empty drawable slots are null
            // and skipped.
            compoundDrawables.forEach { it?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
            // A null name hides the view even though the caller has just shown it.
            if (name != null) {
                text = name
                show()
            } else {
                hide()
            }
        }
    }

    private fun showNoLinkedLabel(textView: TextView) {
        // The placeholder uses disabled text colour and secondary icon colour, and it always ends
        // visible.
        textView.text = getString(R.string.link_to_person_or_organization)
        val color = getThemeColor(R.attr.colorTextDisabled)
        val iconColor = getThemeColor(R.attr.colorIconSecondary)

        textView.setTextColor(color)
        textView.compoundDrawables.forEach { it?.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN) }
        textView.show()
    }

    private fun showFullErrorScreen() {
        // Puts the Compose ErrorScreen in the app theme over the hidden contentView; its back
        // button finishes the activity.
        binding.composeView.show()
        binding.composeView.setContent {
            JalvolorAppTheme(themeSettings.theme) {
                ErrorScreen(
                    onBackButtonClick = {
                        this.finish()
                    }
                )
            }
        }
        binding.contentView.hide()
    }

    private fun setupTabs() {
        // The adapter must exist before customFieldsView.setup, and both pages must exist before
        // the pager adapter is created.
        customFieldsView = CustomFieldsView(this)
        leadDetailTimeline = LeadDetailTimeline(this)
        leadDetailsListAdapter = LeadDetailsListAdapter(this, leadIsActive, this, this)
        customFieldsView.setup(leadDetailsListAdapter, 16)
        binding.pager.adapter = LeadDetailPagerAdapter(resources, leadDetailTimeline, customFieldsView)
        // The timeline is configured with the view model's timelineConfig and loaded immediately.
        leadDetailTimeline.setup(leadLocalId, leadIsActive, viewModel.timelineConfig, this)
        leadDetailTimeline.refresh()

        // Tab order is timeline at 0 and details at 1, matching onTabSelected.
        val tabTitleResIds = arrayOf(
            R.string.tab_timeline,
            R.string.tab_details
        )
        val commonNavigator = TabNavigator(this).also {
            it.adapter = LeadDetailTabsAdapter(
                binding.pager,
                tabTitleResIds
            )
            it.isAdjustMode = true
        }
        binding.tabIndicator.navigator = commonNavigator
        // Links the tab indicator to the pager so both follow page changes.
        bindViewPager(binding.tabIndicator, binding.pager)

        registerPageListener()
    }

    private fun registerPageListener() {
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onTabSelected(position)
        })
    }

    private fun onTabSelected(position: Int) {
        // Every position other than 0 is tracked as the Details tab.
        if (position == 0) {
            session.analytics.trackDetailTabSelected(DetailView.Lead, Tab.Timeline)
        } else {
            session.analytics.trackDetailTabSelected(DetailView.Lead, Tab.Details)
        }
    }

    private fun setupOfflineState() {
        val appConnectivityManager = AppConnectivityManager(this)
        // Connectivity is sampled once; the observer and the swipe-enabled flag keep using this
        // snapshot, and later changes do not update them here.
        val isNetworkConnected = appConnectivityManager.isNetworkConnected()
        viewModel.hasItems.observe(this) { hasAnyItems ->
            if (hasAnyItems != null) {
                // A non-null value hides the loading overlay, while null shows the overlay with
                // its progress bar.
                binding.loadingOverlay.visibility = View.GONE
                // Without items, show a message that depends on the connection state
                if (hasAnyItems.not() && isNetworkConnected.not()) {
                    // No items and offline gives the offline message, no items and online the
                    // plain message, and any items show nothing.
                    SnackbarHelper.showSnackBar(R.string.generic_error_info_message_no_items_and_no_internet_connection)
                } else if (hasAnyItems.not()) {
                    SnackbarHelper.showSnackBar(R.string.generic_error_info_message_no_items)
                }
            } else {
                binding.loadingOverlay.visibility = View.VISIBLE
                binding.progressBar.visibility = View.VISIBLE
            }
        }

        // Pull to refresh reloads both the timeline and the view model; the indicator stops in the
        // refreshFinished observer.
        binding.swipeRefreshLayout?.setOnRefreshListener {
            leadDetailTimeline.refresh()
            viewModel.refresh()
        }
        binding.swipeRefreshLayout?.isEnabled = isNetworkConnected
    }

    override fun onPause() {
        // Balances the registration in onResume; unregisterReceiver throws if the receiver is not
        // registered.
        unregisterNetworkReceiver()
        // Save the layout state to be restored in onResume()
        listLayoutState = customFieldsView.getList().layoutManager?.onSaveInstanceState()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()

        registerNetworkReceiver()
        leadDetailTimeline.refresh()
        // The state saved in onPause is restored here, before the view model refresh.
        customFieldsView.getList().layoutManager?.onRestoreInstanceState(listLayoutState)
        viewModel.refresh()
    }

    private fun registerNetworkReceiver() {
        networkStateReceiver.addListener(this)

        val networkStateReceiverFilter = IntentFilter()
        networkStateReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // From Android 13 the overload with an export flag is used, marking the receiver not
        // exported; older versions only have the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                networkStateReceiver,
                networkStateReceiverFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(networkStateReceiver, networkStateReceiverFilter)
        }
    }

    private fun unregisterNetworkReceiver() {
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
    }

    override fun onStart() {
        super.onStart()
        // Starts a New Relic interaction each time the screen starts.
        NewRelic.startInteraction(InteractionName.LEAD_DETAILS_SCREEN.value)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.lead_detail_menu, menu)
        // The observers capture this menu: edit shows only for true, mark as undone only for true,
        // and mark as done only for an explicit false.
        viewModel.isEditingPossible.observe(this) { isEditingPossible ->
            menu.findItem(R.id.menu_edit_item)?.isVisible = isEditingPossible == true
        }
        viewModel.isMarkAsUndoneVisible.observe(this) { isMarkAsUndoneVisible ->
            menu.findItem(R.id.menu_mark_as_undone)?.isVisible = isMarkAsUndoneVisible == true
        }
        viewModel.isLeadDone.observe(this) { isLeadDone ->
            menu.findItem(R.id.menu_mark_as_done)?.isVisible = isLeadDone == false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; anything else goes to the superclass.
        when {
            item.itemId == R.id.menu_edit_item -> {
                viewModel.onEditClicked()
            }
            item.itemId == R.id.menu_mark_as_undone -> {
                viewModel.onMarkAsUndoneClicked()
            }
            item.itemId == R.id.menu_share -> {
                val args = LeadItemArgs(leadLocalId)
                // The share item opens the lead through the navigator with "lead details" as the
                // source.
                leadNavigator.open(args, NavigationSource("lead details"))
            }
            item.itemId == R.id.menu_mark_as_done -> {
                // Marking a lead done is not performed; the snackbar only explains that it cannot
                // be done.
                SnackbarHelper.showSnackBar(R.string.cannot_mark_a_lead_as_done, 192)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onMenuItemClick(itemId: Int) {
        // The branch result is the label sent to analytics; an unknown id sends an empty string.
        val value = when {
            itemId == R.id.activity -> {
                val lead = viewModel.lead.value
                activityNavigator.openAddActivity(lead?.localId, lead?.id)
                "Add New Activity"
            }
            itemId == R.id.note -> {
                val lead = viewModel.lead.value
                // A note needs both ids, while the activity branch above opens even when they are
                // null.
                if (lead?.localId != null && lead.id != null) {
                    noteNavigator.openAddNote(
                        lead.localId!!,
                        lead.id!!
                    )
                }
                "Add New Note"
            }
            else -> ""
        }

        // Tracked whether or not a screen was actually opened.
        session.analytics.trackItemAdded("lead", value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 9100 || requestCode == 9101)) {
                // Request codes 9100 and 9101 are forwarded to the fragment tagged
                // CustomFieldBaseFragment, if it exists.
                val customFieldBaseFragment = supportFragmentManager.findFragmentByTag("CustomFieldBaseFragment")
                customFieldBaseFragment?.onActivityResult(requestCode, resultCode, data)
            }

            if (requestCode == 11001) {
                // For 11001 the parcelable is unwrapped and passed to the handler, which is the
                // lead view model.
                val composeButtonClickData = data?.extras?.getParcelable<Parcelable>("compose_activity_result")
                if (composeButtonClickData is ComposeActivityResult) {
                    composeResultHandler.onComposeResult(composeButtonClickData.result)
                }
            }

            // A result reporting the lead as deleted closes this screen, and the next check does
            // the same for conversion to a deal.
            if (data?.hasExtra("lead.was.deleted") == true && data.getBooleanExtra("lead.was.deleted", false)) {
                finish()
            }

            if (data?.hasExtra("lead.was.converted.to.deal") == true &&
                data.getBooleanExtra("lead.was.converted.to.deal", false)
            ) {
                finish()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Records the dialog dismissal in the base activity's dialogState.
        dialogState.setDismissed(true)
    }

    private fun trackOpenedLead(id: String, openedContext: String) {
        // The flag lives in the view model, so the lead observer, which fires on every emission
        // and after recreation, tracks the opening once per view model.
        if (!viewModel.isLeadOpenedTracked()) {
            session.analytics.trackLeadOpened(id, openedContext)
            viewModel.setLeadOpenedTracked(true)
        }
    }

    override fun diModule(): DI.Builder.() -> Unit {
        // Builds the screen's DI module for this lead's local id, read lazily from the intent.
        return leadDetailModule(leadLocalId)
    }

    companion object
}
