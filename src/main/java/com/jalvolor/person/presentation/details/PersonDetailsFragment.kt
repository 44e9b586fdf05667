/*
 * Shows one person's detail screen: a header with name, avatar, organization link and label, a
 * three-page tab pager (custom fields, timeline, sales), a floating action menu and an options
 * menu. The presenter comes from a fragment-scoped DI binding backed by ViewModelProvider and
 * exposes a personUpdates flow plus LiveData events. The fragment collects the flow on every
 * resume and on each refreshEvent, rebinds the header, and turns events into navigation, calls,
 * mail and snackbars. The router is attached to the presenter in onAttach and detached in
 * onDetach, and the header binding sets the flags that onCreateMenu reads before invalidating the
 * options menu.
 */
package com.jalvolor.person.presentation.details

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.customfield.fragments.CustomFieldsViewFragment
import com.jalvolor.customfield.viewmodel.CustomFieldsViewModel
import com.jalvolor.models.EntityType
import theme2.JalvolorTheme
import com.jalvolor.uikit.util.setVisibleOrGone
import com.jalvolor.util.CameraUtil
import customfields.CustomFieldActionListener
import customfields.CustomFieldsUtilsInterface
import databinding.FragmentPersonDetailsBinding
import databinding.PersonDetailsHeaderBinding
import details.DetailScreenCallbacks
import di.detailsModule
import entities.Person
import fab.FabMenuItemClickListener
import fields.CustomField
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import localization.Strings
import navigation.CallArgs
import navigation.LabelsResult
import navigation.MailLinkArgs
import navigation.OrganizationArgs
import navigation.PersonArgs
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.diContext
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.on
import org.kodein.di.singleton
import persondetails.Ids
import persondetails.Menus
import prefs.SessionPrefs
import prefs.SharedSessionPrefs
import remoteconfig.RemoteConfig
import router.PipedriveRouter
import self.UserPermission
import self.UserSelfStorageHelper
import snackbar.SnackBarController
import theme.Attrs
import theme.colorFromAttr
import theme.themeModeOf
import tracking.UserActionTracker
import utils.CallUtils
import utils.MailUtils

class PersonDetailsFragment : BaseAuthedFragment(), FabMenuItemClickListener, DetailScreenCallbacks, CustomFieldActionListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * callbacks that arrive after the view is gone do nothing instead of crashing.
     */
    private var binding: FragmentPersonDetailsBinding? = null

    /**
     * These three pages are assigned in onViewCreated; onContentAdded and the upload and snapshot
     * callbacks touch personTimelineFragment, so reaching them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var personCustomFieldsFragment: CustomFieldsViewFragment
    private lateinit var personTimelineFragment: BaseAuthedFragment
    private lateinit var personSalesFragment: BaseAuthedFragment

    /**
     * These four flags are written by bindPerson and updateEditPermission and read only by
     * onCreateMenu; each write is followed by invalidateOptionsMenu so the menu is rebuilt from
     * the new values. All start false, so every toggled item is hidden until the first person
     * arrives.
     */
    private var isPersonActive: Boolean = false
    private var canEdit: Boolean = false
    private var isWritable: Boolean = false
    private var hasRelatedItems: Boolean = false
    /**
     * Last selected pager position, starting at 0 to match the first page, so onPageSelected logs
     * a tab event only when the position really changes.
     */
    private var currentTab: Int = 0
    /**
     * Handle to the running personUpdates collection; startCollecting cancels it before launching
     * a new one, so resume and refresh never leave two collectors binding the header.
     */
    private var collectJob: Job? = null

    /**
     * Resolved lazily with the class simple name as tag, which must match the tag in diModule;
     * that binding returns a ViewModel owned by this fragment, so the same presenter survives
     * configuration changes.
     */
    val presenter: PersonPresenter by lazy {
        direct.instance<PersonPresenter>(tag = PersonPresenter::class.java.simpleName)
    }

    /**
     * Scoped to the activity, so every fragment in the same activity that asks ViewModelProvider
     * for this class shares the selected and edited custom field state.
     */
    private val customFieldsViewModel: CustomFieldsViewModel by lazy {
        ViewModelProvider(requireActivity())[CustomFieldsViewModel::class.java]
    }

    /**
     * Resolved in this fragment's DI context rather than the global one, so it is the router
     * instance bound for this screen.
     */
    private val pdRouter: PipedriveRouter by on(diContext(this), diTrigger).instance()
    private val mailUtils: MailUtils by instance()
    private val callUtils: CallUtils by instance()
    private val cameraUtil: CameraUtil by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Reads the args stored under "PERSON_ARGS" by newInstance; API 33 and up use the type-checked
     * overload, older versions the deprecated one. Null when the fragment has no arguments.
     */
    private val personArgs: PersonArgs? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("PERSON_ARGS", PersonArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("PERSON_ARGS")
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult has to run before the
     * fragment is created; the result only tells cameraUtil the result code.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleFileResult(result) }

    /**
     * Order must match the page list given to PagerAdapter in onViewCreated, because
     * TabLayoutMediator picks the title by page position.
     */
    private fun sectionTitles(): Array<Int> = arrayOf(
        Strings.tab_general,
        Strings.tab_timeline,
        Strings.tab_sales
    )

    /**
     * False both when the view is destroyed and when the menu is closed.
     */
    fun isFabMenuOpen(): Boolean = binding?.fab?.isMenuOpen() == true

    override fun onDetailScreenShown() {
        analytics.unsortedEvents.trackScreenOpened("person detail")
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    override fun isCameraAvailable(): Boolean {
        // Returns false when the fragment is not attached and context is null.
        return context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA) ?: false
    }

    override fun onCustomFieldClick(customField: CustomField) {
        presenter.onCustomFieldClicked(customField)
    }

    /**
     * With permission, the field is stored in the activity-scoped view model first and the editor
     * opened second; without it only a snackbar is shown and nothing is stored.
     */
    override fun onCustomFieldEdit(customField: CustomField) {
        if (presenter.canEditCustomFields) {
            customFieldsViewModel.setEditedCustomField(customField)
            navigator.openCustomFieldEditor(requireActivity())
        } else {
            SnackBarController.showSnackBar(Strings.no_permission_to_edit_custom_field)
        }
    }

    /**
     * Binding as a singleton over ViewModelProvider(this) means every lookup in this container
     * returns the same fragment-scoped presenter.
     */
    override fun diModule(): DI.Builder.() -> Unit = {
        import(detailsModule())
        bind<PersonPresenter>(tag = PersonPresenter::class.java.simpleName) with singleton {
            ViewModelProvider(this@PersonDetailsFragment)[PersonPresenter::class.java]
        }
    }

    override fun onCopyValue(value: String) {
        customFieldsUtils.copyToClipboard(value, requireActivity())
        // The toast uses the activity context, so it still shows while the fragment is attached
        // but its view is changing.
        Toast.makeText(
            requireActivity(),
            getText(Strings.copied_to_clipboard),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun onContentAdded(content: String) {
        // Calls onResume directly to make the timeline reload; no lifecycle state changes.
        personTimelineFragment.onResume()
    }

    override fun onFabMenuItemClick(itemId: Int) {
        // Each branch runs its action and yields the analytics label; an unknown id does nothing
        // but is still tracked with an empty label.
        val analyticsEventValueMenuItem = when (itemId) {
            Ids.fab_add_activity -> {
                presenter.addActivity()
                "Add New Activity"
            }

            Ids.fab_add_deal -> {
                presenter.addDeal()
                "Add New Deal"
            }

            Ids.fab_add_lead -> {
                presenter.addLead()
                "Add New Lead"
            }

            Ids.fab_add_note -> {
                presenter.addNote()
                "Add New Note"
            }

            Ids.fab_take_photo -> {
                takePhoto()
                "Take Photo"
            }

            Ids.fab_upload_file -> {
                pdRouter.fileUploadRouter.pickFile(requireContext())
                "Upload File"
            }

            Ids.fab_add_audio_note -> {
                pdRouter.audioNoteRouter.recordAudioNote(
                    childFragmentManager,
                    Source.PERSON_SOURCE.toString(),
                    personArgs?.personSqlId ?: -1L
                )
                "Add New Audio Note"
            }

            else -> {
                ""
            }
        }
        analytics.unsortedEvents.trackFabAction("person", analyticsEventValueMenuItem)
    }

    /**
     * Picks one of four menus from two permissions, for example leads allowed and deals denied
     * gives fab_menu_leads; fab_add_note is passed as the same second argument in every case.
     */
    private fun setupFabMenu(binding: FragmentPersonDetailsBinding) {
        binding.fab.setOnMenuClickListener(this)
        val canAddLead = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_LEADS)
        val canAddDeal = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_DEALS)
        if (canAddLead && canAddDeal) {
            binding.fab.setMenu(
                Menus.fab_menu_leads_and_deals,
                Ids.fab_add_note
            )
        } else if (!canAddLead && canAddDeal) {
            binding.fab.setMenu(
                Menus.fab_menu_deals,
                Ids.fab_add_note
            )
        } else if (canAddLead && !canAddDeal) {
            binding.fab.setMenu(
                Menus.fab_menu_leads,
                Ids.fab_add_note
            )
        } else {
            binding.fab.setMenu(
                Menus.fab_menu_default,
                Ids.fab_add_note
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The router must be attached before any presenter action that navigates.
        presenter.attachRouter(pdRouter)
        // Registration is tied to the hosting activity; the cast throws ClassCastException if the
        // host is not an AppCompatActivity. Results come back through handleUploadResult.
        pdRouter.fileUploadRouter.register(
            requireActivity() as AppCompatActivity
        ) { result -> handleUploadResult(result) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPersonDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with attachRouter in onAttach so the presenter holds no router while the fragment
        // is detached.
        presenter.detachRouter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only requests that include RECORD_AUDIO are forwarded, to the fragment tagged
        // "AUDIO_NOTE" in the parent fragment manager; all other results are dropped here.
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            parentFragmentManager.findFragmentByTag("AUDIO_NOTE")?.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the flow collection and picks up any pending camera snapshot each time the
        // screen returns.
        startCollecting()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sectionTitles = sectionTitles()

        // Each child page gets the person id, or 0 when args are missing; the casts throw if the
        // router returns a fragment that is not a BaseAuthedFragment.
        personTimelineFragment = pdRouter.timelineRouter.createPersonTimelineFragment(
            personArgs?.personSqlId ?: 0L
        ) as BaseAuthedFragment
        personCustomFieldsFragment = CustomFieldsViewFragment.newInstance(
            personArgs?.personSqlId ?: 0L,
            EntityType.PERSON
        )
        personSalesFragment = pdRouter.salesRouter.createPersonSalesFragment(
            personArgs?.personSqlId ?: 0L
        ) as BaseAuthedFragment

        // Page order here (fields, timeline, sales) is what sectionTitles, onPageSelected and the
        // jump to page 1 below rely on.
        binding?.let { binding ->
            binding.viewPager.adapter = PagerAdapter(
                this,
                listOf(
                    personCustomFieldsFragment,
                    personTimelineFragment,
                    personSalesFragment
                )
            )
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.setText(sectionTitles[position])
            }
                .attach()
            setupFabMenu(binding)
        }

        // A refresh event cancels and relaunches the collection through startCollecting.
        presenter.refreshEvent.observe(viewLifecycleOwner) {
            startCollecting()
        }
        observeViewModels()
        setupPageChangeListener()
        setupActionBar()
        // The edit screen opens only when args exist; without them the event is ignored.
        presenter.editPersonEvent.observe(viewLifecycleOwner) {
            personArgs?.let { args ->
                pdRouter.personEditRouter.openEditPerson(
                    requireActivity(),
                    args.personSqlId,
                    "person detail"
                )
            }
        }
        presenter.messageEvent.observe(viewLifecycleOwner) { messageRes ->
            SnackBarController.showSnackBar(messageRes)
        }

        // Bound to viewLifecycleOwner with RESUMED, so the provider is added once the view is
        // resumed, removed when it drops below that state, and removed for good when the view is
        // destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        // The up arrow closes the whole activity rather than popping a back stack
                        // entry.
                        android.R.id.home -> {
                            activity?.finish()
                            true
                        }
                        Ids.menu_edit -> {
                            presenter.onEditClicked()
                            true
                        }
                        Ids.menu_call -> {
                            presenter.onCallClicked()
                            context?.let {
                                UserActionTracker.trackAction(
                                    it,
                                    UserActionTracker.Origin.PERSON_DETAILS_MENU
                                )
                            }
                            true
                        }
                        Ids.menu_add_to_contacts -> {
                            presenter.onAddToContactsClicked()
                            context?.let {
                                UserActionTracker.trackAction(
                                    it,
                                    UserActionTracker.Origin.PERSON_DETAILS_MENU
                                )
                            }
                            true
                        }
                        Ids.menu_edit_locked -> {
                            // Explains why editing is blocked instead of opening the editor.
                            SnackBarController.showSnackBar(Strings.no_permission_to_edit_person, 192)
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Call shows when the person has phones, add to contacts when there are phones
                    // or emails, edit when the person is editable, and the locked item when
                    // canEdit is true.
                    menuInflater.inflate(Menus.person_details, menu)
                    menu.findItem(Ids.menu_call).isVisible = isWritable
                    menu.findItem(Ids.menu_add_to_contacts).isVisible = hasRelatedItems
                    menu.findItem(Ids.menu_edit).isVisible = isPersonActive
                    menu.findItem(Ids.menu_edit_locked).isVisible = canEdit
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )

        // An activity id other than -1 switches to the timeline page without animation and asks
        // the presenter to open that activity.
        personArgs?.activitySqlId?.let { activitySqlId ->
            if (personArgs?.activitySqlId != -1L) {
                binding?.viewPager?.setCurrentItem(1, false)
                presenter.openActivity(activitySqlId)
            }
        }

        // A note id of -1 returns from onViewCreated; nothing follows this block, so no setup is
        // skipped. Any other id opens the timeline page and the note.
        personArgs?.noteSqlId?.let { noteSqlId ->
            if (personArgs?.noteSqlId == -1L) {
                return
            }
            binding?.viewPager?.setCurrentItem(1, false)
            presenter.openNote(noteSqlId)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2: reads fileSqlId with -1 as default and opens the audio note only when an
        // id came back.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            val fileSqlId = data?.getLongExtra("fileSqlId", -1L) ?: -1L
            if (fileSqlId != -1L) {
                pdRouter.audioNoteRouter.openAudioNote(
                    childFragmentManager,
                    fileSqlId
                )
            }
        }
        // Request code 11001: only a LabelsResult is used; with the multiple labels feature all
        // label ids are set as Longs, otherwise the single, possibly null, label id is set.
        if (resultCode == Activity.RESULT_OK && requestCode == 11001) {
            val composeActivityResult = data?.extras?.getParcelable<Parcelable>("compose_activity_result")
            if (composeActivityResult is LabelsResult) {
                if (userSelfStorageHelper.isFeatureEnabled("contacts.multiple.labels")) {
                    presenter.setLabels(composeActivityResult.labelIds.map { it.toLong() })
                } else {
                    presenter.setLabel(composeActivityResult.labelId?.toLong())
                }
            }
        }
    }

    private fun setupPageChangeListener() {
        binding?.viewPager
            ?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Skips logging when the same page is reselected, for example on first layout
                    // at page 0.
                    if (position != currentTab) {
                        val screen = DetailView.Person
                        // Positions 0, 1 and 2 map to General, Timeline and Sales; any other
                        // position is logged as General.
                        when (position) {
                            0 -> analytics.unsortedEvents.trackTabSelected(screen, Tab.General)
                            1 -> analytics.unsortedEvents.trackTabSelected(screen, Tab.Timeline)
                            2 -> analytics.unsortedEvents.trackTabSelected(screen, Tab.Sales)
                            else -> analytics.unsortedEvents.trackTabSelected(screen, Tab.General)
                        }
                    }
                    // Updated on every call so the next comparison uses the page actually shown.
                    currentTab = position
                }
            })
    }

    /**
     * Does nothing when the header is absent; otherwise fills the header, updates edit and menu
     * flags, and rebuilds the options menu.
     */
    private fun bindPerson(person: Person, labelOptions: CustomField?) {
        binding?.header?.let { layout ->
            layout.personName.setTextColor(
                requireContext().colorFromAttr(
                    if (person.isActive) {
                        Attrs.color_text_primary
                    } else {
                        Attrs.color_text_disabled
                    }
                )
            )
            layout.personName.text = person.name
            layout.personAvatar.setPerson(person)
            layout.personAvatar.setTextColor(
                requireContext().colorFromAttr(
                    if (person.isActive) {
                        Attrs.color_text_primary
                    } else {
                        Attrs.color_text_secondary
                    }
                )
            )
            layout.personDeletedTag.setVisibleOrGone(!person.isActive)
            layout.personOrganizationLink.setVisibleOrGone(person.organization != null)
            person.organization?.run {
                // An empty name is turned into null so the fallback applies, for example "" gives
                // the organization_no_name string.
                val organizationName = name?.run {
                    if (isNotEmpty()) {
                        this
                    } else {
                        null
                    }
                } ?: getString(Strings.organization_no_name)

                // Parameters to define clicks state
                val organizationIsDeleted = isDeleted
                // An organization with remoteId 0 gets no click listener set in this bind.
                val organizationHasId = remoteId != 0

                layout.organizationName.text = organizationName
                // Link colors are used only for a non-empty name; a missing name is shown in
                // secondary colors.
                val organizationNameColor = if (!name.isNullOrEmpty()) {
                    Attrs.color_link
                } else {
                    Attrs.color_text_secondary
                }
                val iconColor = if (!name.isNullOrEmpty()) {
                    Attrs.color_icon_link
                } else {
                    Attrs.color_icon_secondary
                }
                layout.organizationName.setTextColor(
                    requireContext().colorFromAttr(organizationNameColor)
                )
                // Tints all four compound drawable slots; empty slots are null and skipped.
                layout.organizationName.compoundDrawables.forEach { drawable ->
                    drawable?.setTint(
                        requireContext().colorFromAttr(iconColor)
                    )
                }
                updateOrganizationVisibility(layout, person)
                // When clicked, a deleted organization shows a snackbar; otherwise it opens with
                // sqlId, or 0 if null.
                if (organizationHasId) {
                    layout.personOrganizationLink.setOnClickListener {
                        if (organizationIsDeleted) {
                            SnackBarController.showSnackBar(Strings.organization_deleted)
                        } else {
                            val organizationArgs = OrganizationArgs(sqlId ?: 0L, "person detail", null, null)
                            pdRouter.organizationRouter
                                .openOrganization(requireContext(), organizationArgs)
                        }
                    }
                }
            }
            // Sets canEdit from ownership and permission before the other menu flags below.
            updateEditPermission(person)

            // The label field is updated only when label options came with the emission.
            labelOptions?.let {
                showLabelsField(labelOptions, person)
            }

            // Stored for onCreateMenu; invalidateOptionsMenu below rebuilds the menu so these
            // values take effect.
            isPersonActive = person.isEditable
            isWritable = person.hasPhones
            hasRelatedItems = person.hasPhones || person.hasEmails

            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * A visible organization shows its name; a null or hidden one shows the hidden text formatted
     * with the organization name.
     */
    private fun updateOrganizationVisibility(binding: PersonDetailsHeaderBinding, person: Person) {
        val organization = person.organization
        if (organization != null && organization.isVisible) {
            binding.organizationName.visibility = View.VISIBLE
            binding.organizationHiddenText.visibility = View.GONE
        } else {
            binding.organizationName.visibility = View.GONE
            binding.organizationHiddenText.visibility = View.VISIBLE
            binding.organizationHiddenText.text = requireContext().getString(
                Strings.organization_hidden_format,
                person.organization?.name
            )
        }
    }

    private fun updateEditPermission(person: Person?) {
        // Owner means the person's ownerId equals the stored "user.id"; canEdit is true only for a
        // non-owner without CAN_EDIT_OTHER_USERS_PEOPLE, for example another user's person with no
        // permission gives true and shows the locked item.
        val isOwner = person != null && person.ownerId == userSelfStorageHelper.getLong("user.id")
        canEdit = !isOwner && !userSelfStorageHelper.hasPermission(
            UserPermission.CAN_EDIT_OTHER_USERS_PEOPLE
        )
        activity?.invalidateOptionsMenu()
    }

    private fun setupActionBar() {
        // The up button is enabled only when the host context is an AppCompatActivity with an
        // action bar.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun showLabelsField(labelOptions: CustomField, person: Person) {
        // With the multiple labels feature the single-label header view is hidden; otherwise it
        // renders the current label id as a string, or null when there is none.
        if (userSelfStorageHelper.isFeatureEnabled("contacts.multiple.labels")) {
            binding?.header?.personLabels?.visibility = View.GONE
        } else {
            binding?.header?.personLabels?.visibility = View.VISIBLE
            binding?.header?.personLabels?.setContent {
                FillLabel(
                    labelOptions,
                    person.labelId?.toString()
                )
            }
        }
    }

    /**
     * Navigation observers skip null values and call onNavigationHandled after acting on a value.
     */
    private fun observeViewModels() {
        customFieldsViewModel.selectedCustomField.observe(
            viewLifecycleOwner
        ) { customField ->
            if (customField != null) {
                presenter.onCustomFieldSelected(customField)
            }
        }

        presenter.openPersonEvent.observe(
            viewLifecycleOwner
        ) { id ->
            if (id != null) {
                presenter.openPerson(
                    requireActivity(),
                    PersonArgs(id, "person detail", null, null)
                )
                presenter.onNavigationHandled()
            }
        }

        presenter.openDealEvent.observe(
            viewLifecycleOwner
        ) { id ->
            if (id != null) {
                navigator.openDeal(
                    requireContext(),
                    id,
                    "person detail"
                )
                presenter.onNavigationHandled()
            }
        }

        presenter.openUriEvent.observe(
            viewLifecycleOwner
        ) { uri ->
            if (uri != null) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
                startActivity(intent)
                presenter.onNavigationHandled()
            }
        }

        // The call target list holds the one person id when present and is empty otherwise.
        presenter.callEvent.observe(
            viewLifecycleOwner
        ) {
            callUtils.startCall(
                requireActivity(),
                childFragmentManager,
                CallArgs(
                    personSqlIds = it.personSqlId?.let { personSqlId -> listOf(personSqlId) } ?: emptyList(),
                    callType = it.callType,
                    source = "person detail",
                    phoneNumber = it.phoneNumber,
                    phoneLabel = it.phoneLabel
                )
            )
        }

        presenter.sendEmailEvent.observe(
            viewLifecycleOwner
        ) { contactToPass ->
            if (contactToPass != null) {
                // When BCC is disabled in session prefs no BCC address is passed, whatever the
                // contact holds.
                val bccEmail = if (sessionPrefs.isBccDisabled) null else contactToPass.first.bccEmail
                mailUtils.composeMail(
                    requireActivity(),
                    sessionPrefs,
                    contactToPass.second,
                    bccEmail,
                    MailLinkArgs(null, null, contactToPass.first.sqlId, null)
                )
                presenter.onNavigationHandled()
            }
        }
    }

    private fun processCameraSnapshot() {
        // The listener uploads the snapshot, reloads the timeline and returns true.
        cameraUtil.processPendingSnapshot(
            requireContext(),
            object : CameraUtil.SnapshotListener {
                override fun onSnapshotTaken(snapshot: Uri, snapshotFileName: String?): Boolean {
                    presenter.uploadSnapshot(snapshot, snapshotFileName)
                    personTimelineFragment.onResume()
                    return true
                }
            }
        )
    }

    private fun handleUploadResult(activityResult: ActivityResult) {
        // Each picked file is uploaded through the presenter, then the timeline is reloaded; the
        // lambda returns true.
        pdRouter.fileUploadRouter.handleResult(
            requireContext(),
            activityResult
        ) { uri, fileName, fileSize, mimeType ->
            presenter.uploadFile(uri, fileName, fileSize, mimeType)
            personTimelineFragment.onResume()
            true
        }
    }

    private fun takePhoto() {
        // Launches through cameraLauncher so the result reaches handleFileResult.
        cameraUtil.takePicture(
            requireContext(),
            cameraLauncher,
            null
        )
    }

    private fun startCollecting() {
        collectJob?.cancel()
        // Runs on the view lifecycle scope and suspends while the view is below STARTED; each
        // emission is split into the person and label options and bound.
        collectJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            presenter.personUpdates.collectLatest { (person, labelOptions) ->
                bindPerson(person, labelOptions)
            }
        }
        // Runs on every start, so a photo taken while the screen was away is uploaded when it
        // resumes.
        processCameraSnapshot()
    }

    private fun handleFileResult(result: ActivityResult) {
        // Only the result code is passed here; the snapshot itself is uploaded later by
        // processCameraSnapshot when onResume calls startCollecting.
        cameraUtil.handleResult(
            result.resultCode
        )
    }

    @Composable
    @Suppress("FunctionNaming")
    private fun FillLabel(labelOptions: CustomField, labelId: String?) {
        // Dark or light mode follows the theme setting saved in shared session prefs.
        JalvolorTheme(
            themeModeOf(sharedSessionPrefs.themeSetting).isDarkTheme
        ) {
            RenderLabel(
                labelOptions,
                labelId
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(personSqlId: PersonArgs): PersonDetailsFragment {
            val fragment = PersonDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                "PERSON_ARGS",
                personSqlId
            )
            fragment.arguments = bundle
            return fragment
        }

        @JvmField
        val TAG = PersonDetailsFragment::class.java.simpleName
    }
}
