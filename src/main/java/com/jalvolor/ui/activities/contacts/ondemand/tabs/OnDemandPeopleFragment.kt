/*
 * Shows a list of people loaded by an activity-scoped OnDemandLinkViewModel. In browse mode a
 * tapped person opens their detail screen; otherwise the chosen person's ids go back to the host
 * activity as its result, and the activity finishes. Each onResume calls loadPeople on the view
 * model. The fragment observes three LiveData values (people state, search constraint and
 * refreshing) against the view lifecycle. showPeople then fills the adapter and decides between
 * the list and one of several empty states. The `filter` field is shared state: the constraint
 * observer writes it, and query building, empty-state choice and minimal creation read it.
 */
package com.jalvolor.ui.activities.contacts.ondemand.tabs

import adapters.OnDemandPeopleAdapter
import adapters.PeopleDiffCallback
import analytic.FirebasePerformanceTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.analytics.event.contacts.ScrolledToBottomOfContacts
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.common.ContactActionType
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.screen.ScreenDiModules
import com.jalvolor.models.ContactType
import com.jalvolor.models.FilterCounts
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.call.CallDialog
import com.jalvolor.ui.activities.contacts.ondemand.ContactListActivity
import com.jalvolor.ui.activities.contacts.ondemand.link.LinkSelectionListener
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OnDemandLinkViewModel
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.PeopleState
import com.jalvolor.ui.activities.persondetail.PersonDetailActivity
import com.jalvolor.ui.activities.personedit.PersonCreateActivity
import com.jalvolor.ui.activities.personedit.PersonCreateMinimalActivity
import com.jalvolor.ui.fragments.ContactsBaseFragment
import com.jalvolor.util.analytics.events.contacts.PeopleLoaded
import databinding.OnDemandPeopleBinding
import logger.TimeLogger
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import people.Person
import prefs.FormatSettings
import prefs.SharedSessionPrefs
import tracking.Analytics

/**
 * Fragment for creating/executing simple On-Demand People search queries
 * and thus showing their results in a list view.
 */
class OnDemandPeopleFragment : ContactsBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every `binding!!` below assumes it
     * runs inside that window, which is why the observers use viewLifecycleOwner.
     */
    private var binding: OnDemandPeopleBinding? = null
    /**
     * Scoped to the host activity through requireActivity(), so this instance is shared with
     * anything else requesting it from the same activity. Because it is lazy, first access must
     * come after the fragment is attached.
     */
    private val viewModel: OnDemandLinkViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<ViewModelFactory>()
        )
            .get(OnDemandLinkViewModel::class.java)
    }

    /**
     * Holds the latest constraint pushed by the view model through onFilterChanged. It stays EMPTY
     * until the first emission.
     */
    private var filter: SearchConstraint = SearchConstraint.EMPTY
    /**
     * Set only when the host context implements LinkSelectionListener. Otherwise it stays null,
     * and finishWithSelection skips the linking reset.
     */
    private var linkListener: LinkSelectionListener? = null

    private val performanceTracker by instance<FirebasePerformanceTracker>()
    private val sharedSessionPrefs by instance<SharedSessionPrefs>()
    private val timeLogger by instance<TimeLogger>()

    override fun getDiModule(): (DI.Builder) -> Unit = ScreenDiModules.screenModule()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OnDemandPeopleBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSwipeRefresh()
        setupRecyclerView()
        setupEmptyViewListener()
        observeViewModel()
    }

    /**
     * The create button's click behaviour is chosen once per activity creation, from the
     * browse-mode flag at that moment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupCreateButton()
    }

    /**
     * Reloads on every resume, so returning from the detail or create screens shows current data.
     */
    override fun onResume() {
        super.onResume()
        refreshPeopleList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LinkSelectionListener) {
            linkListener = context
        }
    }

    private fun setupEmptyViewListener() {
        binding!!.emptyView.setListener(object : EmptyView.EmptyViewListener {
            override fun addPerson() {
                viewModel.addPersonClicked.postValue(true)
            }
        })
    }

    /**
     * Browse mode opens the full create screen; any other mode opens the minimal screen seeded
     * with the current filter. Outside browse mode, if no activity is attached, no click listener
     * is set at all.
     */
    private fun setupCreateButton() {
        if (viewModel.isBrowseMode()) {
            binding!!.createPersonButton.setOnClickListener {
                openPersonCreate()
            }
        } else {
            activity?.let { fragmentActivity ->
                binding!!.createPersonButton.setOnClickListener {
                    openMinimalPersonCreate(fragmentActivity)
                }
            }
        }
    }

    /**
     * The adapter's third argument is true only when the host is ContactListActivity. The row
     * callback routes a call tap to the call dialog and any other tap to selection.
     */
    private fun setupRecyclerView() {
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.adapter = OnDemandPeopleAdapter(
            session, PeopleDiffCallback(), activity is ContactListActivity
        ) { person: Person, callClicked: Boolean ->
            if (callClicked) {
                onCallPerson(person.sqlId)
            } else {
                onPersonSelected(person.sqlId, person.jalvolorId)
            }
        }
    }

    /**
     * If no activity is attached, the method returns before any observer is registered, and the
     * list never updates for this view.
     */
    private fun observeViewModel() {
        val activityNonNull = this.activity
        if (activityNonNull == null) {
            return
        }
        // Observers are tied to this fragment's view lifecycle, since the
        // callbacks read binding.
        viewModel.peopleState.observe(viewLifecycleOwner) { onPeopleStateChanged(it) }
        viewModel.searchConstraint.observe(viewLifecycleOwner) { onFilterChanged(it) }
        viewModel.refreshing.observe(viewLifecycleOwner) { onRefreshingChanged(it) }
    }

    private fun setupSwipeRefresh() {
        binding!!.swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
        // Reports the scroll analytic at most once per created view, since the flag lives on this
        // listener instance. Example: with 300 people loaded and canScrollVertically(1) false, the
        // event fires; with 299 people it never does.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrolledToBottom = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val state = viewModel.peopleState.value
                val size = state?.people?.size ?: 0
                val loadedMax = size > 299
                val reachedBottom = !recyclerView.canScrollVertically(1)
                if (!scrolledToBottom && reachedBottom && loadedMax) {
                    Analytics.track(ScrolledToBottomOfContacts(ScrolledToBottomOfContacts.TYPE.PEOPLE))
                    scrolledToBottom = true
                }
            }
        })
    }

    /**
     * Hides the list and passes false, so the hint is always hidden while an empty state shows.
     */
    private fun showEmptyState(type: EmptyView.EmptyViewType) {
        binding!!.emptyView.setType(type)
        binding!!.emptyView.isVisible = true
        binding!!.recyclerView.isGone = true
        updateFabVisibility(false)
    }

    private fun showList() {
        binding!!.emptyView.isGone = true
        binding!!.recyclerView.isVisible = true
        updateFabVisibility(true)
    }

    /**
     * The hint appears only when all three hold: browse mode, tip not dismissed, and list visible.
     * The else branch hides only hintContainer and leaves hintView's own visibility as it was.
     */
    private fun updateFabVisibility(contentIsVisible: Boolean) {
        if (viewModel.isBrowseMode() && !sharedSessionPrefs.isTipDismissed() && contentIsVisible) {
            binding!!.hintContainer.isVisible = true
            binding!!.hintView.isVisible = true
        } else {
            binding!!.hintContainer.isGone = true
        }
    }

    /**
     * Combines the user, filter and team ids stored in session settings with the current search
     * constraint into a people query.
     */
    private fun buildPeopleQuery(): FilterCounts {
        val userId = sessionSettings.getId(FormatSettings.Key.PEOPLE_USER)
        val filterId = sessionSettings.getId(FormatSettings.Key.PEOPLE_FILTER)
        val teamId = sessionSettings.getId(FormatSettings.Key.PEOPLE_TEAM)
        return FilterCounts(userId, filterId, teamId, filter, ContactType.FilterKind.PEOPLE)
    }

    /**
     * listOfNotNull turns a null id into an empty list for the dialog. Nothing happens when
     * fragmentManager is null.
     */
    private fun openCallDialog(personId: Long?) {
        fragmentManager?.let {
            CallDialog.show(
                context,
                it,
                listOfNotNull(personId),
                ContactActionType.CALL,
                "PeopleList"
            )
        }
    }

    /**
     * Does nothing when detached or when the id is null.
     */
    private fun openPersonDetail(personId: Long?) {
        val context = context
        if (context == null || personId == null) {
            return
        }
        PersonDetailActivity.start(
            context,
            personId,
            "list view",
            null,
            null
        )
    }

    /**
     * Opens the PersonEdit Screen to create a new Person.
     */
    private fun openPersonCreate() {
        if (activity == null) return
        PersonCreateActivity.start(requireActivity())
    }

    /**
     * Opens the Minimal PersonCreate screen, passing along the current search constraint.
     */
    private fun openMinimalPersonCreate(activity: FragmentActivity) {
        // The constraint travels to the create screen in its string form.
        PersonCreateMinimalActivity.start(activity, filter.toString(), 1)
    }

    /**
     * Empty-state checks run in priority order: offline first, then a text query, then an active
     * view-model filter, then a plain empty list. Example: an empty result while online, with a
     * query and an active filter, shows NOTHING_FOUND. The performance trace is stopped on every
     * path.
     */
    private fun showPeople(list: List<Person>) {
        (binding!!.recyclerView.adapter as OnDemandPeopleAdapter).submitList(list)
        binding!!.swipeRefreshLayout.isRefreshing = false
        if (list.isEmpty() && ConnectivityChecker(requireContext()).isOffline()) {
            showEmptyState(EmptyView.EmptyViewType.PEOPLE_OFFLINE)
            performanceTracker.stopTrace()
            return
        }
        when {
            list.isEmpty() && filter.hasQuery() ->
                showEmptyState(EmptyView.EmptyViewType.PEOPLE_NOTHING_FOUND)
            list.isEmpty() && viewModel.hasActiveFilter() ->
                showEmptyState(EmptyView.EmptyViewType.PEOPLE_FILTER)
            list.isEmpty() -> showEmptyState(EmptyView.EmptyViewType.PEOPLE_LIST)
            else -> showList()
        }
        performanceTracker.stopTrace()
    }

    /**
     * Stores the constraint for later queries and disables swipe-to-refresh while a text query is
     * present.
     */
    private fun showFilter(filter: SearchConstraint) {
        this.filter = filter
        binding!!.swipeRefreshLayout.isEnabled = !filter.hasQuery()
        (binding!!.recyclerView.adapter as OnDemandPeopleAdapter).setSearchConstraint(filter)
    }

    /**
     * Starts the load timer before requesting data, so PeopleLoaded can report the elapsed time.
     * Browse mode uses the stored ids; selection mode queries by the filter alone.
     */
    private fun refreshPeopleList() {
        timeLogger.start()
        if (viewModel.isBrowseMode()) {
            viewModel.loadPeople(buildPeopleQuery())
        } else {
            viewModel.loadPeople(FilterCounts(searchConstraint = filter))
        }
    }

    private fun selectPerson(sqlId: Long?, jalvolorId: Long?) {
        if (viewModel.isBrowseMode()) {
            openPersonDetail(sqlId)
        } else {
            finishWithSelection(sqlId, jalvolorId)
        }
    }

    /**
     * Returns both ids as extras with RESULT_OK and clears linking on the listener before
     * finishing. A null id is put as a null extra.
     */
    private fun finishWithSelection(sqlId: Long?, jalvolorId: Long?) {

        activity?.let {
            val intent = Intent()
                .putExtra("PERSON_SQL_ID", sqlId)
                .putExtra("PERSON_JALVOLOR_ID", jalvolorId)
            it.setResult(Activity.RESULT_OK, intent)
            linkListener?.setLinking(false)
            it.finish()
        }
    }

    // region listener callbacks
    private fun onSwipeRefresh() {
        // Restarts the timer for the refresh. Only browse mode with an active filter rebuilds the
        // full query; every other case asks the view model to repeat its last load.
        timeLogger.restart()
        if (viewModel.hasActiveFilter() && viewModel.isBrowseMode()) {
            viewModel.loadPeople(buildPeopleQuery())
        } else {
            viewModel.reloadPeople()
        }
    }

    private fun onPersonSelected(sqlId: Long?, jalvolorId: Long?) {
        selectPerson(sqlId, jalvolorId)
    }

    private fun onCallPerson(personId: Long?) {
        openCallDialog(personId)
    }

    /**
     * A null state is ignored. PeopleLoaded is tracked only when the time logger returns an
     * elapsed value, for example after a start or restart.
     */
    private fun onPeopleStateChanged(state: PeopleState?) {
        if (state == null) {
            return
        }
        showPeople(state.people)
        val time = timeLogger.elapsedSeconds()
        if (time != null) {
            Analytics.track(
                PeopleLoaded(
                    state.people.size,
                    time.toDouble(),
                    state.isInitialLoad
                )
            )
        }
    }

    private fun onFilterChanged(filter: SearchConstraint?) {
        if (filter == null) return
        this.showFilter(filter)
    }

    /**
     * A null value is treated as not refreshing.
     */
    private fun onRefreshingChanged(refreshing: Boolean?) {
        binding!!.swipeRefreshLayout.isRefreshing = refreshing ?: false
    }

    companion object

}
