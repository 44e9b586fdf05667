/*
 * Shows one organization's details screen: a header with name, address and labels, a tabbed pager
 * of child fragments, an options menu and a floating action menu for adding related records. The
 * organization id comes from the parcelable arguments, which build the child fragments and go to
 * the view model. A collector on the view model's organization flow drives header rendering, which
 * also recomputes the favorite and read-only menu flags and invalidates the menu. One-shot
 * LiveData events from the view model become navigation, calls, mail or browser intents. The
 * router is attached to the view model in onAttach and detached in onDetach, so view model
 * navigation only works while the fragment is attached.
 */
package com.jalvolor.organization.presentation.details

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.utils.MailUtils
import com.jalvolor.common.util.customfields.CustomFieldsListener
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.self.UserPermission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.customfield.fragments.CustomFieldsViewFragment
import com.jalvolor.customfield.viewmodel.CustomFieldsViewModel
import com.jalvolor.models.EntityType
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.router.JalvolorRouter
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import theme2.JalvolorTheme
import com.jalvolor.uikit.util.setVisible
import com.jalvolor.util.CameraUtil

import customfields.CustomField

import databinding.FragmentOrganizationDetailsBinding

import dimodules.viewModelsModule

import entities.Organization

import fab.FabMenuListener

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

import navigation.CallArgs
import navigation.MailRelations
import navigation.OrganizationArgs
import navigation.SelectionResult

import notes.NoteListener

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.on
import org.kodein.di.singleton

import orgdetails.R

import snackbar.SnackbarHelper

import uitheme.colorFromAttr
import uitheme.resolveTheme

import strings.R as StringsR
import uitheme.R as ThemeR

class OrganizationDetailsFragment : BaseAuthedFragment(), FabMenuListener, NoteListener, CustomFieldsListener {

    /**
     * The router is resolved in a DI context bound to this fragment, so it is tied to this screen
     * rather than shared globally.
     */
    private val pdRouter: JalvolorRouter by on(context = this, trigger = diTrigger).instance()
    private val remoteConfig: RemoteConfig by instance()
    private val mailUtils: MailUtils by instance()
    private val callUtils: CallUtils by instance()
    private val cameraUtil: CameraUtil by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    /**
     * Nullable because the view is created and destroyed separately from the fragment. It is
     * cleared in onDestroyView, and every use goes through ?., so late callbacks do nothing
     * instead of touching a dead view.
     */
    private var binding: FragmentOrganizationDetailsBinding? = null
    private lateinit var customFieldsFragment: CustomFieldsViewFragment
    private lateinit var organizationTimelineFragment: BaseAuthedFragment
    private lateinit var organizationDealsFragment: BaseAuthedFragment
    /**
     * These flags are written by renderOrganization and updateMenuState and read by
     * onPrepareOptionsMenu. Each change is followed by invalidateOptionsMenu so the menu redraws.
     */
    private var peopleFragment: BaseAuthedFragment? = null
    private var isFavorite = false
    private var isReadOnly = false
    /**
     * Last page reported to analytics. It starts at 0, so the pager's first selection of page 0 is
     * not tracked.
     */
    private var currentTabPosition = 0

    /**
     * Read lazily under the same "ORGANIZATION_ARGS" key that newInstance writes. It is null when
     * the fragment was created without arguments, and callers then fall back to 0L or -1L.
     */
    private val organizationArgs: OrganizationArgs? by lazy { arguments?.getParcelable("ORGANIZATION_ARGS") }

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment reaches STARTED.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            cameraUtil.onPhotoResult(activityResult.b())
        }

    private var viewLifecycleJob: Job? = null

    /**
     * Fetched by the class-name tag that diModule binds, so it resolves to the fragment-scoped
     * ViewModelProvider instance.
     */
    private val viewModel: OrganizationDetailsViewModel by lazy {
        direct.instance<OrganizationDetailsViewModel>(tag = OrganizationDetailsViewModel::class.java.simpleName)
    }
    /**
     * Scoped to the activity, not this fragment, so a field selected here is still held by the
     * same instance when the activity's editor screen is open.
     */
    private val customFieldsViewModel: CustomFieldsViewModel by lazy {
        ViewModelProvider(requireActivity())[CustomFieldsViewModel::class.java]
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    override fun hasCamera(): Boolean {
        // Returns false when the fragment is not attached to a context.
        val packageManager = context?.packageManager ?: return false
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    private fun takePhoto() =
        cameraUtil.takePhoto(requireContext(), cameraLauncher, null)

    /**
     * Checks for a pending snapshot on each flow restart. When one exists it is uploaded, the
     * timeline's onResume is called so it picks up the change, and true is returned to the camera
     * helper.
     */
    private fun pickSnapshot() = cameraUtil.checkPendingSnapshot(requireContext(), object : CameraUtil.SnapshotListener {
        override fun onSnapshot(snapshot: Uri, snapshotFileName: String?): Boolean {
            viewModel.uploadSnapshot(snapshot, snapshotFileName)
            organizationTimelineFragment.onResume()
            return true
        }
    })

    /**
     * File picker results are uploaded with the metadata the router extracts. The timeline is then
     * resumed the same way as for snapshots.
     */
    private fun handleActivityResult(activityResult: ActivityResult) =
        router().files().handleFilePickerResult(requireContext(), activityResult) { uri: Uri, fileName: String?, fileSize: Long?, mimeType: String? ->
            viewModel.uploadFile(uri, fileName, fileSize, mimeType)
            organizationTimelineFragment.onResume()
            true
        }

    @Suppress("ComplexMethod")
    override fun onFabMenuItemClick(itemId: Int) {
        // Each branch runs its action and yields a label for the analytics call at the end. An
        // unknown id yields "" and is still tracked.
        val action: String = when (itemId) {
            R.id.add_lead -> {
                // New lead
                viewModel.onAddLeadClick()
                "Add New Lead"
            }
            R.id.add_deal -> {
                // New deal
                viewModel.onAddDealClick()
                "Add New Deal"
            }
            R.id.add_person -> {
                // New person
                organizationArgs?.let {
                    // Adding a person needs the organization id, so the action is skipped when
                    // arguments are missing. The label is still returned.
                    val organizationSqlId = it.organizationSqlId
                    router().persons().addPerson(requireContext(), organizationSqlId)
                }

                "Add New Person"
            }
            R.id.add_activity -> {
                // Log a new activity
                viewModel.onAddActivityClick()
                "Add New Activity"
            }
            R.id.upload_file -> {
                // Upload file
                router().files().pickFile(requireContext())
                "Upload File"
            }
            R.id.add_note -> {
                // New note
                viewModel.onAddNoteClick()
                "Add New Note"
            }
            R.id.take_photo -> {
                // Take a photo
                takePhoto()
                "Take Photo"
            }
            // Falls back to -1L as the organization id when arguments are absent.
            R.id.add_audio_note -> {
                // Record an audio note
                router().audioNotes().recordAudioNote(
                    childFragmentManager,
                    Source.ORG_SOURCE.toString(),
                    organizationArgs?.organizationSqlId ?: -1L
                )
                "Add New Audio Note"
            }
            else -> ""
        }

        analytics().unsortedEvents().trackFabAction("org", action)
    }

    override fun onNoteAdded(content: String) {
        organizationTimelineFragment.onResume()
    }

    override fun onCustomFieldCopy(value: String) {
        customFieldsUtils.copyToClipboard(value, requireActivity())
        // Shows a short confirmation toast after the value is copied.
        Toast.makeText(requireActivity(), getText(StringsR.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }

    override fun onCustomFieldClick(customField: CustomField) {
        viewModel.onCustomFieldClick(customField)
    }

    override fun onCustomFieldEdit(customField: CustomField) {
        // Editing is gated by the view model. When allowed, the field is stored in the
        // activity-scoped view model before the editor opens, and the result comes back through
        // customFieldUpdates in observeViewModel.
        if (viewModel.canEditCustomFields()) {
            customFieldsViewModel.selectCustomField(customField)
            navigator().openCustomFieldEditor(requireActivity())
        } else {
            SnackbarHelper.showSnackBar(StringsR.string.custom_field_edit_not_allowed)
        }
    }

    private fun renderOrganization(organization: Organization, labelOptions: CustomField?) {
        binding?.organizationHeader?.let {
            // Inactive organizations get the disabled text color and the deleted tag, active ones
            // the primary color with the tag hidden.
            val titleColor = colorFromAttr(
                requireContext(),
                if (organization.isActive) ThemeR.attr.colorTextPrimary else ThemeR.attr.colorTextDisabled
            )
            it.organizationName.setTextColor(titleColor)
            it.organizationName.text = organization.name
            setVisible(it.organizationDeletedTag, !organization.isActive)
            // The address row shows only for a non-null, non-empty address. An empty string hides
            // it, but the text and click handler below are still set.
            setVisible(it.organizationAddress, !organization.address.isNullOrEmpty())

            organization.address?.let { address ->
                it.organizationAddress.text = address
                it.organizationAddress.setOnClickListener { router().organizations().openAddress(requireActivity(), address) }
            }

            // Read-only state is recomputed on every emission, because ownership can change
            // between emissions.
            updateMenuState(organization)

            labelOptions?.let { label ->
                val isLabelFeatureEnabled = userSelfStorageHelper.isFeatureEnabled("contacts.multiple.labels")
                // With the "contacts.multiple.labels" feature on, this single-label view is
                // hidden. Otherwise the Compose content is rendered in the light or dark variant
                // of the session's theme.
                if (isLabelFeatureEnabled) {
                    it.organizationLabels.visibility = View.GONE
                } else {
                    it.organizationLabels.visibility = View.VISIBLE
                    it.organizationLabels.setContent {
                        JalvolorTheme(resolveTheme(sharedSessionPrefs.theme).isDark) {
                            OrganizationLabels(label, organization)
                        }
                    }
                }
            }

            // Stored for onPrepareOptionsMenu, which shows the favorite item only while this is
            // true.
            isFavorite = organization.isFavorite
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.organization_details, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Both items are hidden by default and shown only from the flags set during rendering.
        menu.findItem(R.id.menu_favorite).isVisible = isFavorite
        menu.findItem(R.id.menu_read_only).isVisible = isReadOnly
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Pairs with the up arrow enabled in setupActionBar: pressing home finishes the whole
            // host activity.
            android.R.id.home -> {
                activity?.finish()
                true
            }
            R.id.menu_favorite -> {
                viewModel.onFavoriteClick()
                true
            }
            R.id.menu_read_only -> {
                // The extra number is passed through to the snackbar helper unchanged.
                SnackbarHelper.showSnackBar(StringsR.string.read_only_organization, 192)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun updateMenuState(organization: Organization?) {
        // Owners are never read-only. Anyone else, including when the owner id is null, is
        // read-only unless they hold CAN_EDIT_OTHER_USERS_ORGANIZATIONS. For example, owner 5 and
        // current user 7 without that permission gives isReadOnly = true. A null organization
        // depends only on the permission.
        isReadOnly = organization?.let { org ->
            val createdByUserId = org.ownerId
            val currentUserID = userSelfStorageHelper.getLong("user.id")

            if (createdByUserId == null || createdByUserId != currentUserID) {
                !userSelfStorageHelper.hasPermission(
                    UserPermission.CAN_EDIT_OTHER_USERS_ORGANIZATIONS
                )
            } else {
                false
            }
        } ?: !userSelfStorageHelper.hasPermission(
            UserPermission.CAN_EDIT_OTHER_USERS_ORGANIZATIONS
        )

        activity?.invalidateOptionsMenu()
    }

    private fun observeViewModel() {
        // Values saved in the custom field editor are forwarded to this view model for persisting.
        // Null updates are ignored.
        customFieldsViewModel.customFieldUpdates().observe(viewLifecycleOwner) {
            it?.let { customFieldValues ->
                viewModel.updateCustomField(customFieldValues)
            }
        }

        // The navigation observers act only on non-null values and then call onNavigationHandled,
        // so the view model can clear the event.
        viewModel.editOrganizationEvent().observe(viewLifecycleOwner) { itemId ->
            itemId?.let {
                navigator().openEditOrganization(requireContext(), it, "organization edit")
                viewModel.onNavigationHandled()
            }
        }

        viewModel.editOrganizationDetailsEvent().observe(viewLifecycleOwner) { itemId ->
            itemId?.let {
                navigator().openEditOrganizationDetails(requireContext(), it, "organization edit")
                viewModel.onNavigationHandled()
            }
        }

        viewModel.openUriEvent().observe(viewLifecycleOwner) { uri ->
            uri?.let {
                startActivity(Intent(Intent.ACTION_VIEW, it))
                viewModel.onNavigationHandled()
            }
        }

        // Values from callEvent are passed straight to the call helper with a fixed "organization
        // detail" source.
        viewModel.callEvent().observe(viewLifecycleOwner) {
            callUtils.call(
                requireActivity(),
                childFragmentManager,
                CallArgs(
                    phone = it.phone,
                    source = "organization detail",
                    organizationSqlId = it.organizationSqlId,
                    personName = it.personName,
                    organizationName = it.organizationName
                )
            )
        }

        viewModel.mailEvent().observe(viewLifecycleOwner) {
            it?.let { pair ->
                val userPhoneNumberFormatted =
                    if (sessionPrefs.isBccDisabled) null else pair.first.bccAddress
                // Only the third MailRelations slot is filled, with the first value's sqlId. The
                // other slots stay null.
                val mailMessageObject = MailRelations(null, null, pair.first.sqlId, null)
                mailUtils.sendEmail(requireActivity(), sessionPrefs, pair.second, userPhoneNumberFormatted, mailMessageObject)
                viewModel.onNavigationHandled()
            }
        }
    }

    private fun configureFab(binding: FragmentOrganizationDetailsBinding) {
        binding.run {
            fabMenu.setOnMenuClickListener(this@OrganizationDetailsFragment)

            val canAddLeads = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_LEADS)
            val canAddDeals = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_DEALS)
            val canAddPeople = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_PEOPLE)

            // The three add permissions choose a menu variant, covering all eight combinations.
            // For example, leads and people without deals gives fab_menu_leads_people, and none of
            // the three falls to fab_menu_base. Every variant is inflated with add_note as the
            // second argument.
            when {
                canAddLeads && canAddDeals && canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_all, R.id.add_note)
                canAddLeads && !canAddDeals && canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_leads_people, R.id.add_note)
                canAddLeads && !canAddDeals && !canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_leads, R.id.add_note)
                canAddLeads && canAddDeals && !canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_leads_deals, R.id.add_note)
                !canAddLeads && canAddDeals && canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_deals_people, R.id.add_note)
                !canAddLeads && !canAddDeals && canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_people, R.id.add_note)
                !canAddLeads && canAddDeals && !canAddPeople ->
                    fabMenu.inflateMenu(R.menu.fab_menu_deals, R.id.add_note)
                else -> fabMenu.inflateMenu(R.menu.fab_menu_base, R.id.add_note)
            }
        }
    }

    private fun setupActionBar() {
        // Runs only when the fragment's context is an AppCompatActivity. Otherwise no up arrow is
        // set.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    override fun trackScreenView() {
        analytics().unsortedEvents().trackScreen("organization detail")
    }

    /**
     * Binds the view model as a singleton in this fragment's DI scope. The instance comes from a
     * ViewModelProvider owned by this fragment, so it survives configuration changes with it.
     */
    override fun diModule(): DI.Builder.() -> Unit = {
        import(viewModelsModule())
        bind<OrganizationDetailsViewModel>(tag = OrganizationDetailsViewModel::class.java.simpleName) with singleton {
            ViewModelProvider(this@OrganizationDetailsFragment)[OrganizationDetailsViewModel::class.java]
        }
    }

    @Suppress("MagicNumber")
    private fun setupPager() {
        binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Emits a tab event only when the page actually changes. Positions beyond 3 are
            // reported as General. Because the callback is registered before onViewCreated jumps
            // to page 1, that jump is reported as Timeline.
            override fun onPageSelected(position: Int) {
                if (position != currentTabPosition) {
                    when (position) {
                        0 -> analytics().unsortedEvents().trackTab(DetailView.Organization, Tab.General)
                        1 -> analytics().unsortedEvents().trackTab(DetailView.Organization, Tab.Timeline)
                        2 -> analytics().unsortedEvents().trackTab(DetailView.Organization, Tab.Sales)
                        3 -> analytics().unsortedEvents().trackTab(DetailView.Organization, Tab.People)
                        else -> analytics().unsortedEvents().trackTab(DetailView.Organization, Tab.General)
                    }
                }
                currentTabPosition = position
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
        View? {
        binding = FragmentOrganizationDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Child fragments are built from the organization id, or 0L when there are no arguments.
        // They must exist before getTabFragments is called for the adapter below.
        customFieldsFragment = CustomFieldsViewFragment.newInstance(organizationArgs?.organizationSqlId ?: 0L, EntityType.ORG)
        organizationTimelineFragment = router().timeline().timelineFragment(organizationArgs?.organizationSqlId ?: 0L) as BaseAuthedFragment
        organizationDealsFragment = router().deals().dealsFragment(organizationArgs?.organizationSqlId ?: 0L) as BaseAuthedFragment
        peopleFragment = router().organizations().peopleFragment(organizationArgs?.organizationSqlId ?: 0L) as BaseAuthedFragment

        binding?.run {
            viewPager.adapter = OrganizationPagerAdapter(this@OrganizationDetailsFragment, getTabFragments())
            // Tab titles are read from tabTitles by position.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.setText(tabTitles[position])
            }.attach()
            configureFab(this)
        }

        // A refresh event restarts collection. startCollectingFlows cancels the previous job
        // first, so collectors do not stack.
        viewModel.refreshEvent().observe(viewLifecycleOwner) {
            startCollectingFlows()
        }

        startCollectingFlows()

        observeViewModel()
        setupPager()
        setupActionBar()

        viewModel.openPeopleEvent().observe(viewLifecycleOwner) {
            organizationArgs?.let { orgArgs ->
                val jalvolorRouter = router()
                val organizationSqlId = orgArgs.organizationSqlId
                jalvolorRouter.organizations().openPeople(requireContext(), organizationSqlId)
            }
        }
        // The observer body is empty.
        viewModel.updateEvent().observe(viewLifecycleOwner) {}

        // The timeline tab is opened directly to a given activity. A -1 id means there is none and
        // the block returns early.
        organizationArgs?.activityId?.toLong()?.let { outcomeId ->
            if (organizationArgs?.activityId == -1L) return@let
            binding?.viewPager?.setCurrentItem(1, false)
            viewModel.openActivity(outcomeId)
        }

        // Same as the activity jump, but for a note id: -1 skips it, otherwise the timeline tab is
        // selected and the note opened.
        organizationArgs?.noteId?.toLong()?.let { noteId ->
            if (organizationArgs?.noteId == -1L) return@let
            binding?.viewPager?.setCurrentItem(1, false)
            viewModel.openNote(noteId)
        }
    }

    private fun startCollectingFlows() {
        // Cancelling before relaunching keeps at most one collector per fragment, even though this
        // runs from onViewCreated, onResume and refresh events.
        viewLifecycleJob?.cancel()
        // launchWhenStarted suspends collection while the view is below STARTED. collectLatest
        // drops an unfinished render when a newer organization arrives.
        viewLifecycleJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.organizationFlow().collectLatest { (organization, labelOptions) ->
                renderOrganization(organization, labelOptions)
            }
        }

        // Checking for snapshots here means a photo taken while away is uploaded once the screen
        // collects again.
        pickSnapshot()
    }

    /**
     * The child fragments and every navigation helper reach the router through this accessor.
     */
    fun router(): JalvolorRouter = pdRouter

    private val tabTitles by lazy {
        arrayOf(
            StringsR.string.tab_general,
            StringsR.string.tab_timeline,
            StringsR.string.tab_sales,
            StringsR.string.tab_people
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("MagicNumber")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                val fileSqlId = data?.getLongExtra("fileSqlId", -1L) ?: -1L
                if (fileSqlId != -1L) router().audioNotes().showAudioNote(childFragmentManager, fileSqlId)
            } else if (requestCode == 11001) {
                // A missing extra or a value of another type gives null, and the result is
                // ignored.
                val item = data?.extras?.getParcelable<Parcelable>(
                    "compose_activity_result"
                ) as? SelectionResult
                item?.let { result ->
                    if (userSelfStorageHelper.isFeatureEnabled("contacts.multiple.labels")) {
                        viewModel.setLabels(
                            result.selectedIds.map { it.toLong() }
                        )
                    } else {
                        viewModel.setLabel(
                            result.selectedId?.toLong()
                        )
                    }
                }
            }
        }
    }

    /**
     * The order here sets each fragment's pager position and must match the order of tabTitles and
     * the analytics positions in setupPager.
     */
    private fun getTabFragments(): List<BaseAuthedFragment> {
        return listOf<BaseAuthedFragment>(
            customFieldsFragment,
            organizationTimelineFragment,
            organizationDealsFragment
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attached here and detached in onDetach, so view model navigation works only while the
        // fragment is attached.
        viewModel.attachRouter(router())
        // The file picker is registered with the host activity, and its results go to
        // handleActivityResult.
        router().files().registerFilePicker(requireActivity() as AppCompatActivity) { activityResult ->
            handleActivityResult(activityResult)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Collection restarts on every resume, which also rechecks for pending snapshots.
        startCollectingFlows()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        viewModel.detachRouter()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Audio permission results are forwarded to the fragment tagged "AUDIO_NOTE" in this
        // fragment's own fragment manager. Other results are not handled.
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            val fragment = fragmentManager?.findFragmentByTag("AUDIO_NOTE")
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Returns false when the view has been destroyed and binding is null.
     */
    fun isFabMenuOpen(): Boolean = binding?.fabMenu?.isExpanded() == true

    companion object {
        @JvmField
        val TAG: String = OrganizationDetailsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(organizationSqlId: OrganizationArgs): OrganizationDetailsFragment {
            return OrganizationDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ORGANIZATION_ARGS", organizationSqlId)
                }
            }
        }
    }
}
