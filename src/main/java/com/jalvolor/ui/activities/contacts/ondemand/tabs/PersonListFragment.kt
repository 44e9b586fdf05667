/*
 * Shows a list of people from an activity-scoped view model and lets the user either return one of
 * them to the host activity or start a call to them. onViewCreated wires the refresh gesture, the
 * list adapter, the LiveData observers and the add button, and onResume asks the view model to
 * search with the current constraint. Results come back through the observers: people fill the
 * adapter and choose between the list and an empty state, and constraint updates are stored in
 * searchConstraint for later searches, the add button and the empty-state choice. Picking a person
 * sets RESULT_OK with both ids and finishes the activity.
 */
package com.jalvolor.ui.activities.contacts.ondemand.tabs

import databinding.FragmentPersonListBinding
import calls.CallRequest
import calls.CallSource
import telephony.CallUtils
import adapters.PeopleAdapter
import adapters.PeopleDiffCallback
import entities.PdEntity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.dimodules.FragmentDiModules
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.SearchRequest
import com.jalvolor.person.presentation.edit.PersonEditActivity
import com.jalvolor.ui.activities.contacts.ondemand.link.LinkingResultListener
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OrganizationListViewModel
import com.jalvolor.ui.fragments.BaseFragment
import com.jalvolor.util.OfflineUiUtil
import com.newrelic.agent.android.NewRelic
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import monitoring.AnalyticsScreen
import monitoring.ErrorLogger
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import permissions.Permission
import permissions.UserSelfStorageHelper

class PersonListFragment : BaseFragment() {

    // -----------------------------------------------------------------------
    // Internal wiring
    // -----------------------------------------------------------------------

    private var linkListener: LinkingResultListener? = null

    // -----------------------------------------------------------------------
    // View binding
    // -----------------------------------------------------------------------

    private var binding: FragmentPersonListBinding? = null

    // -----------------------------------------------------------------------
    // ViewModel (shared via the activity scope)
    // -----------------------------------------------------------------------

    private val viewModel: OrganizationListViewModel by lazy {
        // The provider is keyed on the activity, so every fragment in that activity gets the same
        // view model instance. Because of lazy, requireActivity runs only on first access and
        // throws if the fragment is detached at that point.
        val activity = requireActivity()
        val factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(activity, factory).get(OrganizationListViewModel::class.java)
    }

    // -----------------------------------------------------------------------
    // Search state
    // -----------------------------------------------------------------------

    private var searchConstraint: SearchConstraint = SearchConstraint.EMPTY

    // -----------------------------------------------------------------------
    // Injected services
    // -----------------------------------------------------------------------

    private val offlineUiUtil: OfflineUiUtil by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val callUtils: CallUtils by instance()

    /**
     * If fragmentManager is null, nothing happens. The id may be null and is still wrapped in a
     * one-element list.
     */
    private fun startCallForPerson(personLocalId: Long?) {
        fragmentManager?.let {
            callUtils.startCall(
                activity,
                it,
                CallRequest(listOf(personLocalId), CallSource.CALL, "person list")
            )
        }
    }

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    override fun diModule(): DI.b_2.() -> Unit = FragmentDiModules.defaultModule()

    /**
     * The listener is kept only when the host implements LinkingResultListener. Otherwise
     * finishWithPersonResult skips clearing the linking flag.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LinkingResultListener) {
            linkListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is kept in a field so the helper methods can reach the views. It is nulled
        // in onDestroyView, which is why every helper uses safe calls and does nothing once the
        // view is gone.
        val binding = FragmentPersonListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The search runs again on every resume, using whatever constraint was last stored, so
        // returning from another screen reloads the list.
        requestPeople()
    }

    override fun onStart() {
        super.onStart()
        NewRelic.startInteraction(AnalyticsScreen.PERSON_LIST_SCREEN.value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupList must run before observeViewModel. The people and constraint observers cast the
        // list's adapter to PeopleAdapter, and a missing adapter would make that cast throw.
        setupRefreshListener()
        setupList()
        observeViewModel()
        updateAddButton()
    }

    // -----------------------------------------------------------------------
    // Setup
    // -----------------------------------------------------------------------

    private fun setupList() {
        // An IndexOutOfBoundsException during layout is logged and that layout pass is abandoned
        // rather than propagating.
        binding?.peopleList?.layoutManager = object : LinearLayoutManager(context) {
            // Reports the layout inconsistency instead of crashing
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    ErrorLogger.log(e)
                }
            }
        }

        // The click callback splits on isCallButton. A tap on the call button starts a call with
        // the local sqlId, and any other tap returns both ids as the activity result.
        binding?.peopleList?.adapter = PeopleAdapter(
            context,
            PeopleDiffCallback(),
            offlineUiUtil,
            false,
            hasExpandableCards(),
        ) { person, isCallButton ->
            if (isCallButton) {
                startCallForPerson(person.sqlId)
            } else {
                onPersonSelected(person.sqlId, person.jalvolorId)
            }
        }
    }

    private fun setupRefreshListener() {
        // Pull-to-refresh only asks the view model to refresh. The spinner is turned off later by
        // the loading observer or by showPeople.
        binding?.swipeRefresh?.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    private fun updateAddButton() {
        // The button appears only with the CAN_ADD_PEOPLE permission. The click reads
        // searchConstraint when it happens, so the edit screen receives the latest constraint as
        // text. If activity is null here, the button is shown with no click listener.
        if (userSelfStorageHelper.hasPermission(Permission.CAN_ADD_PEOPLE)) {
            binding?.addButton?.visibility = View.VISIBLE
            activity?.let { safeActivity ->
                binding?.addButton?.setOnClickListener {
                    PersonEditActivity.startEmptyPersonEditActivity(
                        safeActivity,
                        "person linking",
                        searchConstraint.toString(),
                        requestCode = 1,
                    )
                }
            }
        } else {
            binding?.addButton?.visibility = View.GONE
        }
    }

    // -----------------------------------------------------------------------
    // ViewModel observation
    // -----------------------------------------------------------------------

    private fun observeViewModel() {
        // If the fragment is detached, the method returns before registering any observer.
        val safeActivity = activity ?: return
        // Observers use the fragment's view lifecycle as owner, so they are removed with the view.
        // If the fragment is not attached, none are registered.
        viewModel.peopleLiveData().observe(viewLifecycleOwner) { peopleListState ->
            if (peopleListState != null) {
                // Null list states are ignored, so the list keeps its previous contents.
                showPeople(peopleListState.people)
            }
        }
        viewModel.searchConstraintLiveData().observe(viewLifecycleOwner) { newConstraint ->
            if (newConstraint != null) {
                updateSearchConstraint(newConstraint)
            }
        }
        // A null loading value is treated as not loading.
        viewModel.loadingLiveData().observe(viewLifecycleOwner) { isLoading ->
            binding?.swipeRefresh?.isRefreshing = isLoading ?: false
        }
    }

    // -----------------------------------------------------------------------
    // UI state helpers
    // -----------------------------------------------------------------------

    private fun showPeople(people: List<PdEntity>) {
        // The callback passed to submitList runs only after the new list has been applied, and it
        // then calls w1(0) on the list.
        val adapter = (binding?.peopleList?.adapter as PeopleAdapter)
        adapter.submitList(people) {
            binding?.peopleList?.w1(0)
        }
        binding?.swipeRefresh?.isRefreshing = false

        // Order sets priority among the empty states. An empty result while offline always shows
        // PEOPLE_OFFLINE, even with a search constraint set. An empty result online with a
        // constraint shows PEOPLE_NOTHING_FOUND, and with no constraint shows PEOPLE_LIST.
        // Connectivity is checked only when the list is empty, because && short-circuits.
        when {
            people.isEmpty() && !ConnectivityChecker(requireContext()).isConnected() -> showEmptyState(EmptyView.Type.PEOPLE_OFFLINE)
            people.isEmpty() && !searchConstraint.isEmpty -> showEmptyState(EmptyView.Type.PEOPLE_NOTHING_FOUND)
            people.isEmpty() -> showEmptyState(EmptyView.Type.PEOPLE_LIST)
            else -> showList()
        }
    }

    /**
     * showEmptyState and showList both hide loadingView and leave exactly one of emptyView and
     * peopleList visible.
     */
    private fun showEmptyState(type: EmptyView.Type) {
        binding?.emptyView?.setType(type)
        binding?.emptyView?.visibility = View.VISIBLE
        binding?.peopleList?.visibility = View.GONE
        binding?.loadingView?.visibility = View.GONE
    }

    private fun showList() {
        binding?.emptyView?.visibility = View.GONE
        binding?.peopleList?.visibility = View.VISIBLE
        binding?.loadingView?.visibility = View.GONE
    }

    private fun updateSearchConstraint(searchConstraint: SearchConstraint) {
        // Storing the constraint does not start a search here. It is used by the next
        // requestPeople, by the add button click and by the empty-state choice.
        this.searchConstraint = searchConstraint
        // Pull-to-refresh is enabled only while a non-empty constraint is set.
        binding?.swipeRefresh?.isEnabled = !searchConstraint.isEmpty
        (binding?.peopleList?.adapter as PeopleAdapter).setSearchConstraint(searchConstraint)
    }

    // -----------------------------------------------------------------------
    // Result delivery
    // -----------------------------------------------------------------------

    private fun onPersonSelected(personSqlId: Long?, personJalvolorId: Long?) {
        // Selecting a person ends the flow at once, with no confirmation step.
        finishWithPersonResult(personSqlId, personJalvolorId)
    }

    private fun finishWithPersonResult(personSqlId: Long?, personJalvolorId: Long?) {
        // If the fragment is detached, no result is set and nothing finishes.
        val activity = activity ?: return
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("PERSON_SQL_ID", personSqlId)
                .putExtra("PERSON_JALVOLOR_ID", personJalvolorId)
        )
        // The linking flag is cleared on the host before the activity finishes, and only when the
        // host implements the listener.
        linkListener?.setLinkingActive(false)
        activity.finish()
    }

    // -----------------------------------------------------------------------
    // Search
    // -----------------------------------------------------------------------

    private fun requestPeople() {
        // Until the view model emits a constraint, this searches with SearchConstraint.EMPTY.
        viewModel.search(SearchRequest(searchConstraint = searchConstraint))
    }

}
