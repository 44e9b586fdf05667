/*
 * Shows the detail screen for one lead and keeps it in step with an activity-scoped
 * LeadDetailViewModel. In onCreate the lead id is read from the arguments, the view model is asked
 * to load it, and an analytics open event is sent once. After the view exists, onViewCreated sets
 * up the toolbar and a two-tab pager (timeline and custom fields), then observes the view model's
 * LiveData to fill the header, status, person and organization links, the field list and one-time
 * navigation events. Edits from the shared CustomFieldsViewModel are passed into the lead view
 * model, and menu items are shown or hidden from the view model's flags through
 * invalidateOptionsMenu and onPrepareOptionsMenu.
 */
package com.jalvolor.presentation.leads.detail

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.MaterialToolbar
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.leads.LeadDetailsOpened
import com.jalvolor.base.presentation.core.BaseFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.customfield.viewmodel.CustomFieldsViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.CustomFieldsViewModelImpl
import com.jalvolor.common.util.view.hide
import com.jalvolor.common.util.view.show
import com.jalvolor.model.customfield.CustomField
import com.jalvolor.model.lead.LeadOrganization
import com.jalvolor.model.lead.LeadPerson
import com.jalvolor.presentation.leads.R
import com.jalvolor.presentation.leads.adapter.LeadDetailPagerAdapter
import com.jalvolor.presentation.leads.adapter.LeadDetailsListAdapter
import com.jalvolor.presentation.leads.adapter.TabTitlesAdapter
import com.jalvolor.presentation.leads.databinding.FragmentLeadDetailBinding
import com.jalvolor.presentation.leads.di.leadDetailModule
import com.jalvolor.presentation.leads.utils.LeadsCustomFieldsUtils
import com.jalvolor.presentation.leads.viewmodel.CustomFieldListener
import com.jalvolor.presentation.leads.viewmodel.LeadDetailActionListener
import com.jalvolor.presentation.leads.viewmodel.LeadDetailViewModel
import com.jalvolor.presentation.leads.viewmodel.LeadDetailViewModelImpl
import com.jalvolor.presentation.leads.views.LeadCustomFieldsView
import com.jalvolor.presentation.leads.views.LeadDetailTimelineView
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.ui.snackbar.SnackBarHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Implements both listener interfaces so setupViews can pass this fragment twice to
 * LeadDetailsListAdapter, which then reports field clicks, add-field clicks, field updates and
 * copy requests back here.
 */
class LeadDetailFragment : BaseFragment(), CustomFieldListener, LeadDetailActionListener {

    /**
     * Filled only from the arguments in onCreate; setupViews uses it to bind the timeline, so a
     * null id leaves the timeline unbound.
     */
    var leadId: String? = null

    /**
     * The three lateinit views are created in setupViews; onPause and onResume read
     * leadCustomFields and leadDetailTimeline, so setupViews must have run first.
     */
    private lateinit var leadDetailsListAdapter: LeadDetailsListAdapter
    private lateinit var leadCustomFields: LeadCustomFieldsView
    private lateinit var leadDetailTimeline: LeadDetailTimelineView
    /**
     * Scroll state of the custom-field list, saved in onPause and handed back in onResume; it
     * stays null until the first pause.
     */
    private var listState: Parcelable? = null
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use goes through ?.
     * and does nothing once the view is gone.
     */
    private var binding: FragmentLeadDetailBinding? = null

    /**
     * Scoped to the activity, so every fragment in the same activity that asks for
     * LeadDetailViewModelImpl gets this instance, and its state outlives a recreated fragment; the
     * first access needs an attached activity.
     */
    val viewModel: LeadDetailViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            di.direct.instance<ViewModelFactory>()
        ).get(LeadDetailViewModelImpl::class.java)
    }
    /**
     * Shared at activity scope, to keep it centralized on what concerns modifying custom fields.
     */
    val customFieldsViewModel: CustomFieldsViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            di.direct.instance<ViewModelFactory>()
        ).get(CustomFieldsViewModelImpl::class.java)
    }
    private val customFieldsUtils: LeadsCustomFieldsUtils by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val analyticsManager: AnalyticsManager by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lead is loaded and tracked only when "lead_jalvolor_id" is present. Without it
        // leadId stays null and nothing is requested.
        arguments?.run {
            // Detail arguments
            leadId = null
            if (containsKey("lead_jalvolor_id")) {
                leadId = getString("lead_jalvolor_id")
            }
            // Context from where the detail was opened
            val openedContext = getString("lead_opened_context") ?: "leads"
            leadId?.let { id ->
                viewModel.loadLead(id)
                trackLeadOpened(id = id, openedContext = openedContext)
            }
        }
    }

    /**
     * Sends LeadDetailsOpened only while the flag held by the activity-scoped view model is unset,
     * then sets it. A recreated fragment in the same activity therefore does not send the event a
     * second time.
     */
    private fun trackLeadOpened(
        id: String,
        openedContext: String
    ) {
        if (!viewModel.isLeadOpenedTracked()) {
            analyticsManager.track(
                LeadDetailsOpened(
                    id,
                    openedContext
                )
            )
            viewModel.setLeadOpenedTracked(true)
        }
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<MaterialToolbar>(R.id.toolbar_leads_detail)
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(toolbar, navController)
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // Cleared after setSupportActionBar so no label shows in the toolbar; the lead title is
        // written to tv_lead_detail_header instead.
        toolbar.title = ""
        // Replaces the navigation click handler installed by NavigationUI with a plain navigateUp
        // on the clicked view's controller.
        toolbar.setNavigationOnClickListener {
            it.findNavController().navigateUp()
        }
    }

    /**
     * Null values from every LiveData here are ignored. The three open events are one-time
     * actions: each handler opens the target and then calls onEventHandled on the view model.
     */
    private fun observeLeadData() {
        viewModel
            .leadDetailItems
            .observe(viewLifecycleOwner) { items ->
                items ?: return@observe
                leadDetailsListAdapter.submitList(items)
            }
        // Carries edits made through the shared custom-fields view model into the lead view model,
        // so a change saved from the custom-field screens lands in this lead's data.
        customFieldsViewModel
            .updatedCustomField
            .observe(viewLifecycleOwner) { customField ->
                customField ?: return@observe
                viewModel.applyCustomFieldChange(customField)
            }
        /*
          Include the one-time consumable actions here >>>
         */
        viewModel
            .openPersonEvent
            .observe(viewLifecycleOwner) { cmd ->
                cmd ?: return@observe
                contactIntentLauncher.openPerson(
                    requireContext(),
                    cmd,
                    "lead"
                )
                viewModel.onEventHandled()
            }
        viewModel
            .openOrganizationEvent
            .observe(viewLifecycleOwner) { cmd ->
                cmd ?: return@observe
                contactIntentLauncher.openOrganization(
                    requireContext(),
                    cmd,
                    "lead"
                )
                viewModel.onEventHandled()
            }
        viewModel
            .openUrlEvent
            .observe(viewLifecycleOwner) { cmd ->
                cmd ?: return@observe
                // The cmd is the Uri handed to ACTION_VIEW; if the fragment has no activity,
                // nothing starts but the event is still reported as handled.
                activity?.startActivity(Intent(Intent.ACTION_VIEW, cmd))
                viewModel.onEventHandled()
            }
    }

    /**
     * Archived leads get ic_status_archived, others ic_status_active; if the drawable cannot be
     * loaded the current icon stays.
     */
    private fun updateStatusIcon(isArchived: Boolean) {
        @DrawableRes val statusIcon = if (isArchived) R.drawable.ic_status_archived else R.drawable.ic_status_active
        AppCompatResources.getDrawable(requireContext(), statusIcon)?.also {
            requireView()
                .findViewById<ImageView>(R.id.iv_lead_status)
                .setImageDrawable(it)
        }
    }

    private fun observeLoading() {
        viewModel
            .loadingResult
            .observe(viewLifecycleOwner) { isLoaded ->
                if (isLoaded == true) {
                    // True shows the content. Any other result hides it, and false also shows
                    // the loading error.
                    binding?.rlLeadDetailContent?.visibility = View.VISIBLE
                } else {
                    binding?.rlLeadDetailContent?.visibility = View.GONE
                    if (isLoaded == false) {
                        SnackBarHelper.showSnackBar(R.string.error_problem_loading_data)
                    }
                }
            }
    }

    /**
     * A placeholder shows only for a non-null organization whose jalvolorId is null or 0. For
     * example, jalvolorId 0 shows the grey add text with no click, while jalvolorId 42 shows the
     * name in the accent color and a click opens the organization by its localId as a Long. A null
     * localId makes the click do nothing.
     */
    private fun bindOrganization(leadOrganization: LeadOrganization?) {
        val showPlaceholder = leadOrganization?.let {
            it.jalvolorId == null || it.jalvolorId == 0
        } ?: false
        if (showPlaceholder) {
            bindEmptyLink(requireView().findViewById(R.id.organizationLink))
            requireView().findViewById<TextView>(R.id.organizationLink).setOnClickListener(null)
        } else {
            bindLinkText(
                linkedTextView = requireView().findViewById(R.id.organizationLink),
                text = leadOrganization?.name
            )
            requireView().findViewById<TextView>(R.id.organizationLink).setOnClickListener {
                leadOrganization?.localId?.let { organizationLocalId ->
                    contactIntentLauncher.openOrganization(
                        requireContext(),
                        organizationLocalId.toLong(),
                        "lead"
                    )
                }
            }
        }
    }

    private fun bindPerson(leadPerson: LeadPerson?) {
        // Same rule as the organization link. A person with jalvolorId 0 gets the placeholder and
        // no click, while a null person hides the link.
        val showPlaceholder = leadPerson?.let {
            it.jalvolorId == null || it.jalvolorId == 0
        } ?: false
        if (showPlaceholder) {
            bindEmptyLink(requireView().findViewById(R.id.personLink))
            requireView().findViewById<TextView>(R.id.personLink).setOnClickListener(null)
        } else {
            bindLinkText(
                linkedTextView = requireView().findViewById(R.id.personLink),
                text = leadPerson?.name
            )
            requireView().findViewById<TextView>(R.id.personLink).setOnClickListener {
                leadPerson?.localId?.let { personLocalId ->
                    contactIntentLauncher.openPerson(
                        requireContext(),
                        personLocalId.toLong(),
                        "lead"
                    )
                }
            }
        }
    }

    /**
     * Runs on every isArchived change. When the remote flag is off it hides the contact, email and
     * phone actions; when it is on it changes nothing, so the layout's own visibility applies.
     */
    private fun hideLeadActions() {
        if (!remoteConfig.isEnabled("android_lead_actions")) {
            binding?.run {
                incLeadDetailActions.viewContactLeadDetailAction.visibility = View.GONE
                incLeadDetailActions.viewEmailLeadDetailAction.visibility = View.GONE
                incLeadDetailActions.viewPhoneLeadDetailAction.visibility = View.GONE
            }
        }
    }

    private fun observeDetails() {
        viewModel
            .isArchived
            .observe(viewLifecycleOwner) { value ->
                if (value == null) return@observe
                updateStatusIcon(value)
                // Archived leads show only the unarchive button and active leads show convert and
                // archive, so archive and unarchive are never visible together.
                if (value) {
                    requireView().findViewById<View>(R.id.convertToDealButton).hide()
                    requireView().findViewById<View>(R.id.archiveButton).hide()
                    requireView().findViewById<View>(R.id.unarchiveButton).show()
                } else {
                    requireView().findViewById<View>(R.id.convertToDealButton).show()
                    requireView().findViewById<View>(R.id.archiveButton).show()
                    requireView().findViewById<View>(R.id.unarchiveButton).hide()
                }

                hideLeadActions()
            }
        viewModel
            .title
            .observe(viewLifecycleOwner) { value ->
                if (value != null) {
                    // Title
                    requireView().findViewById<TextView>(R.id.tv_lead_detail_header).text = value
                }
            }
        viewModel
            .subtitle
            .observe(viewLifecycleOwner) { value ->
                value ?: return@observe
                requireView().findViewById<TextView>(R.id.tv_lead_detail_header_subtitle).text = value
            }
        viewModel
            .person
            .observe(viewLifecycleOwner) { leadPerson ->
                bindPerson(leadPerson)
            }
        viewModel
            .organization
            .observe(viewLifecycleOwner) { leadOrganization ->
                bindOrganization(leadOrganization)
            }
        // Both visibility flags only invalidate the menu; the actual showing or hiding happens in
        // onPrepareOptionsMenu, which reads their current values.
        viewModel
            .isDeleteVisible
            .observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }
        viewModel
            .isConvertToDealVisible
            .observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }
    }

    private fun setupViews() {
        // Without a context nothing is created, and the lateinit views stay unset.
        val context = context ?: return
        leadCustomFields = LeadCustomFieldsView(context)
        leadDetailTimeline = LeadDetailTimelineView(context)
        leadDetailsListAdapter = LeadDetailsListAdapter(context, this, this)
        leadCustomFields.setup(
            leadDetailsListAdapter
        )
        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        // The pager receives the timeline page first and the custom-field page second; resTitles
        // below lists the tab titles in the same order.
        viewPager.adapter = LeadDetailPagerAdapter(
            resources,
            leadDetailTimeline,
            leadCustomFields
        )
        leadId?.let { id ->
            leadDetailTimeline.bind(id, viewModel.timelineSource)
            // The timeline refreshes here on first setup and again in every onResume.
            leadDetailTimeline.refresh()
        }
        val commonNavigator = CommonNavigator(context)
        val resTitles = arrayOf(
            R.string.time_line,
            R.string.details
        )
        commonNavigator.adapter = TabTitlesAdapter(
            viewPager,
            resTitles
        )
        // Adjust mode makes the two tabs share the indicator's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator_lead_detail).navigator = commonNavigator
        // Links the indicator to the pager so that swiping the pager moves the tab highlight.
        ViewPagerHelper.bind(
            /* magicIndicator = */ requireView().findViewById(R.id.magic_indicator_lead_detail),
            /* viewPager = */ requireView().findViewById(R.id.pager)
        )
    }

    /**
     * Styles a real link in the accent color and tints its compound drawables with SRC_IN, which
     * skips empty drawable slots. A null text hides the view instead of showing an empty link.
     */
    private fun bindLinkText(
        linkedTextView: TextView,
        text: String?
    ) {
        @ColorInt val linkDrawableColor: Int = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        linkedTextView.setTextColor(linkDrawableColor)
        linkedTextView.compoundDrawables.forEach { drawable ->
            drawable?.colorFilter = PorterDuffColorFilter(linkDrawableColor, PorterDuff.Mode.SRC_IN)
        }
        if (text == null) {
            linkedTextView.hide()
        } else {
            linkedTextView.text = text
            linkedTextView.show()
        }
    }

    /**
     * Both the person and the organization placeholders use the same add-person string and the
     * secondary text color, and the view is always made visible.
     */
    private fun bindEmptyLink(linkedTextView: TextView) {
        linkedTextView.text = getString(R.string.person_fragment_add_person)
        @ColorInt val linkDrawableColor: Int = ContextCompat.getColor(requireContext(), R.color.secondaryTextLight)
        linkedTextView.setTextColor(linkDrawableColor)
        linkedTextView.compoundDrawables.forEach { drawable ->
            drawable?.colorFilter = PorterDuffColorFilter(linkDrawableColor, PorterDuff.Mode.SRC_IN)
        }
        linkedTextView.show()
    }

    override fun onCustomFieldItemClicked(customField: CustomField, itemView: View) {
        // The selection is stored in the activity-scoped custom-field view model before
        // navigating, so it is already set when the details destination opens.
        customFieldsViewModel.selectCustomField(customField)
        // Falls back to the item view's controller when the fragment view is gone
        view?.findNavController()?.navigate(R.id.screen_lead_custom_field_details)
            ?: itemView.findNavController().navigate(R.id.action_lead_custom_field_details)
    }

    /**
     * Uses the same fallback as onCustomFieldItemClicked: the fragment view's controller first,
     * the item view's controller if the fragment view is gone.
     */
    override fun onAddCustomFieldClicked(itemView: View) {
        view?.findNavController()?.navigate(R.id.screen_lead_update_custom_field)
            ?: itemView.findNavController().navigate(R.id.action_lead_update_custom_field)
    }

    /**
     * Supplies leadDetailModule as this fragment's DI module to BaseFragment.
     */
    override fun getDiModule(): DI.MainBuilder.() -> Unit = leadDetailModule()

    /**
     * Edits reported by the list adapter go to the lead view model; edits from the shared
     * custom-field screens arrive through the updatedCustomField observer instead.
     */
    override fun onCustomFieldUpdated(customField: CustomField) {
        viewModel.updateCustomField(customField)
    }

    /*
    Fragment
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_lead_details, menu)
        // Uses the same remote flag as hideLeadActions; when it is off, the archive item is hidden
        // in the menu.
        if (!remoteConfig.isEnabled("android_lead_actions")) {
            menu.findItem(R.id.menuItem_lead_archive)?.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated with attachToParent false because the fragment manager attaches
        // the returned root view itself.
        binding = FragmentLeadDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Delete and convert go straight to the view model and consume the click; any other item
        // goes to the default handling.
        return when (item.itemId) {
            R.id.menuItem_lead_delete -> {
                viewModel.deleteLead()
                true
            }
            R.id.menuItem_lead_convert_to_deal -> {
                viewModel.convertToDeal()
                true
            }
            R.id.menuItem_lead_archive -> {
                /*
                    Nothing
                 */
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        listState = leadCustomFields.list.layoutManager?.onSaveInstanceState()
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Only a value of exactly true shows an item, so a null or false flag keeps it hidden.
        menu.findItem(R.id.menuItem_lead_delete)?.isVisible = viewModel.isDeleteVisible.value == true
        menu.findItem(R.id.menuItem_lead_convert_to_deal)?.isVisible = viewModel.isConvertToDealVisible.value == true
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        leadDetailTimeline.refresh()
        leadCustomFields.list.layoutManager?.onRestoreInstanceState(listState)
    }

    /**
     * setupViews runs before the observers because they and the lifecycle callbacks use the
     * adapter and views that it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        observeDetails()
        observeLeadData()
        observeLoading()
    }

    /**
     * The toast is shown right after the utility call, and nothing happens while the fragment has
     * no context.
     */
    override fun copyToClipboard(value: String) {
        context?.let { context ->
            customFieldsUtils
                .copyToClipboard(value, context)
                .also {
                    Toast.makeText(context, context.getText(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT).show()
                }
        }
    }

    companion object
}
