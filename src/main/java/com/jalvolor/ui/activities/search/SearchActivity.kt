/*
 * Runs the search screen. Constraint changes from the search view go to SearchViewModel, and the
 * activity observes the view model's loading flag and result list. Each result update refills the
 * adapter, then updateEmptyState shows one of three layouts: the list with the recents header, the
 * list without it, or the empty view. The string passed in the "context" extra is stored on the
 * view model and selects which empty-view types appear. Item and call clicks first record the
 * selected entity on the view model, then open the matching destination.
 */
package com.jalvolor.ui.activities.search

import analytics.AnalyticsManager
import calls.CallUtils
import databinding.ActivitySearchBinding
import designsystem.ColorResources
import designsystem.DrawableResources
import designsystem.ThemeUtils
import navargs.ActionType
import navargs.CallArgs
import navargs.LeadDetails
import navargs.PersonArgs
import router.PersonNavigator
import views.ViewAnimationUtils
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.search.SearchView
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.dimodules.searchModule
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.SearchResult
import com.jalvolor.models.SelectedEntity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.util.OfflineUiUtil
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class SearchActivity : BaseActivity(), SearchResultsAdapter.Listener {
    override val screenType: BaseActivity.Tracking.ScreenType = BaseActivity.Tracking.ScreenType.SEARCH

    companion object {

        /**
         * Start for a result.
         *
         * @param activity      the caller activity
         * @param requestCode   the request code
         * @param options       the activity options
         * @param analyticsManager  used to track the opening
         */
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int, options: ActivityOptionsCompat, analyticsManager: AnalyticsManager) {
            // No "context" extra is added here, so onCreate stores a null openedFromContext and
            // updateEmptyState falls through to the global empty and offline types.
            analyticsManager.analytics().trackOpen("what's next", "manualTap")
            val intent = Intent(activity, SearchActivity::class.java)
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle())
        }

        /**
         * Start search
         *
         * @param activity      the caller activity
         * @param openedFromContext   context name
         * @param analyticsManager  used to track the opening
         */
        @JvmStatic
        fun start(activity: Activity, openedFromContext: String, analyticsManager: AnalyticsManager) {
            analyticsManager.analytics().trackOpen(openedFromContext, "manualTap")
            val intent = Intent(activity, SearchActivity::class.java)
            // The key must match the one read in onCreate, or the context-specific empty states
            // are never chosen.
            intent.putExtra("context", openedFromContext)
            activity.startActivity(intent)
        }
    }


    /**
     * The binding for the search screen
     */
    private lateinit var binding: ActivitySearchBinding

    private val personNavigator: PersonNavigator by instance()

    /**
     * Lazy, so the factory is pulled from DI on first use, which is in onCreate, after the
     * activity's DI container is available; ViewModelProvider returns the same instance across
     * configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this@SearchActivity,
            direct.instance<ViewModelFactory>()
        )[SearchViewModel::class.java]
    }

    /**
     * The adapter used to display the results
     */
    private val adapter by lazy { SearchResultsAdapter(this, this, offlineUiUtil) }

    /**
     * Declared after adapter, but the lazy adapter only reads it on first access in onCreate,
     * after construction, so the declaration order does not matter.
     */
    private val offlineUiUtil: OfflineUiUtil by instance()

    private val callUtils: CallUtils by instance()

    /**
     * Called when call button was clicked in the list
     */
    override fun onCallClicked(phoneNumberToDial: String, personSqlId: Long?) {

        // personSqlId may be null; it is passed as is both to the view model and, as a one-element
        // list, into CallArgs.
        viewModel.setSelectedEntity(SelectedEntity.EntityType.PERSON, personSqlId)

        callUtils.show(
            this,
            supportFragmentManager,
            CallArgs(
                listOf(personSqlId),
                ActionType.CALL,
                "search"
            )
        )
    }

    private fun setupListeners() {
        // Reset runs before the listener is attached.
        binding.searchView.reset()
        binding.searchView.setOnConstraintChangeListener(object : SearchView.OnConstraintChangeListener {
            override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                // A valid constraint starts a search, and a cleared one brings back recents. A
                // constraint that is neither valid nor cleared is ignored, so the last results
                // stay on screen.
                if (searchConstraint.isValid) {
                    viewModel.search(searchConstraint)
                } else if (searchConstraint.isCleared) {
                    viewModel.showRecents()
                }
            }
        })
        binding.searchView.backButton.setOnClickListener { onBackClicked(it) }
    }

    /**
     * Go back
     */
    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    private fun setupWindowTransitions() {
        val fade = Fade()
        // The system bar backgrounds are excluded so they stay still while the content fades.
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        // The shared-element enter transition is shortened to 150 ms, and the same fade is used
        // for enter and exit.
        window.sharedElementEnterTransition.duration = 150
        window.enterTransition = fade
        window.exitTransition = fade
    }

    /**
     * Main view with result items and the recents header
     */
    private fun showSearchResults() {
        // Unlike showRecents, this keeps the recents header visible above the list;
        // updateEmptyState uses it when items exist but the constraint is not valid.
        ViewAnimationUtils.hide(binding.empty)
        ViewAnimationUtils.show(binding.searchListRecyclerView)
        ViewAnimationUtils.show(binding.recentsTextView)
        binding.rootLayout.setBackgroundColor(
            ThemeUtils.color(
                this,
                ColorResources.backgroundColor
            )
        )
    }

    /**
     * Update empty state
     */
    private fun updateEmptyState(openedFromContext: String?) {
        val hasNoResults = adapter.itemCount == 0
        val isOffline = ConnectivityChecker(this).isOffline
        // Read from the view model rather than the search view, so onResume and result updates
        // both judge the same constraint.
        val isConstraintInvalid = !viewModel.currentConstraint().isValid

        // Fallback for any context other than the three known strings, including null.
        val empty = EmptyView.Type.GLOBAL_SEARCH
        var emptySearch = when (openedFromContext) {
            "person list" -> {
                EmptyView.Type.PEOPLE_SEARCH
            }
            "pipeline view" -> {
                EmptyView.Type.DEAL_SEARCH
            }
            "organization list" -> {
                EmptyView.Type.ORGANIZATION_SEARCH
            }
            else -> {
                empty
            }
        }

        var emptyOffline = when (openedFromContext) {
            "person list" -> {
                EmptyView.Type.PEOPLE_OFFLINE
            }
            "pipeline view" -> {
                EmptyView.Type.DEAL_SEARCH_OFFLINE
            }
            "organization list" -> {
                EmptyView.Type.ORGANIZATION_OFFLINE
            }
            else -> {
                EmptyView.Type.GLOBAL_SEARCH_OFFLINE
            }
        }

        // Branches are checked in order. With items: an invalid constraint shows the list with its
        // header, and a valid one shows the list without it. With no items: an invalid constraint
        // gives the context's search placeholder, offline gives the context's offline type,
        // otherwise nothing-found. Example: opened from "pipeline view", offline, with a valid
        // query and 0 items, the result is DEAL_SEARCH_OFFLINE. The final hasNoResults test is
        // always true when reached.
        if (isConstraintInvalid && !hasNoResults) {
            showSearchResults()
        } else if (!hasNoResults) {
            showRecents()
        } else if (isConstraintInvalid) {
            showEmptyState(emptySearch)
        } else if (isOffline) {
            showEmptyState(emptyOffline)
        } else if (hasNoResults) {
            showEmptyState(EmptyView.Type.GLOBAL_SEARCH_NOTHING_FOUND)
        }
    }

    /**
     * Returns the context name of the currently shown search view
     */
    private fun getSearchContext(): String {
        // This string is passed to each detail screen opened from onItemClicked.
        return if (binding.searchView.isShowingRecents) "recent search view" else "search"
    }

    /**
     * Result list without the recents header
     */
    private fun showRecents() {
        // Hides the recents header; this layout is chosen when a valid constraint has produced
        // items.
        ViewAnimationUtils.hide(binding.empty)
        ViewAnimationUtils.hide(binding.recentsTextView)
        ViewAnimationUtils.show(binding.searchListRecyclerView)
        binding.rootLayout.setBackgroundColor(
            ThemeUtils.color(
                this,
                ColorResources.backgroundColor
            )
        )
    }

    /**
     * Empty view is displayed when there are no results for a search query
     */
    private fun showEmptyState(type: EmptyView.Type) {
        // The type is set before the view is shown, so the correct placeholder appears as it
        // animates in.
        binding.empty.setType(type)
        ViewAnimationUtils.show(binding.empty)
        ViewAnimationUtils.hide(binding.recentsTextView)
        ViewAnimationUtils.hide(binding.searchListRecyclerView)
        binding.rootLayout.setBackgroundColor(
            ThemeUtils.color(
                this,
                ColorResources.backgroundColor
            )
        )
    }

    /**
     * When pressing back hide the keyboard and clear the search text
     */
    override fun onBackPressed() {
        // Hides the keyboard, clears the query and restores the back icon before super handles the
        // back press.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.searchView.searchEditText.windowToken, 0)
        binding.searchView.searchEditText.setText("")
        binding.searchView.backButton.setImageResource(DrawableResources.backIcon)
        super.onBackPressed()
    }

    /**
     * On create callback
     *
     * @param savedInstanceState    the saved instance state
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowTransitions()
        setupListeners()
        // Stored before the observers are attached, so the first updateEmptyState call can already
        // read it.
        viewModel.setOpenedFromContext(intent.getStringExtra("context"))
        binding.searchListRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.searchListRecyclerView.adapter = adapter
        // A null value is treated as not loading and hides the progress bar.
        viewModel.isLoading().observe(this) { isLoading: Boolean? ->
            if (isLoading == true) {
                ViewAnimationUtils.show(binding.progressBar)
            } else {
                ViewAnimationUtils.hide(binding.progressBar)
            }
        }

        // The constraint is handed to the adapter before the items, so rows rebound by the full
        // refresh see the current query; SuppressLint covers the notifyDataSetChanged call.
        viewModel.searchResults().observe(this) { searchResults: List<SearchResult> ->
            adapter.setSearchConstraint(viewModel.currentConstraint())
            adapter.setItems(searchResults)
            adapter.notifyDataSetChanged()

            updateEmptyState(viewModel.openedFromContext())
        }
        // Requests the initial recents list. The results observer then updates the adapter and the
        // empty state.
        viewModel.showRecents()
    }

    override fun onResume() {
        super.onResume()
        // Runs first with the adapter's current items, so the screen is correct before the
        // repeated search or recents request delivers new results.
        updateEmptyState(viewModel.openedFromContext())
        if (viewModel.currentConstraint().isValid) {
            viewModel.search(viewModel.currentConstraint())
        } else if (viewModel.currentConstraint().isCleared) {
            viewModel.showRecents()
        }
    }

    /**
     * Supplies the search DI module that the instance() delegates in this class resolve from.
     */
    override fun diConfig(): DI.b_2.() -> Unit {
        return searchModule()
    }

    /**
     * Called for each item click in the list
     *
     * @param item  the clicked item
     */
    override fun onItemClicked(item: SearchResult) {
        // Computed once, before navigating, from whether the search view currently shows recents.
        val openedFromContext = getSearchContext()
        // Types 1 to 4 map to person, organization, deal and lead; any other type, or an item
        // whose entity or id is null, does nothing.
        when (item.type) {
            1 -> {
                // View person details when clicking on a person item
                item.person?.id?.toLong()?.let { personSqlId ->
                    viewModel.setSelectedEntity(SelectedEntity.EntityType.PERSON, personSqlId)
                    personNavigator.open(
                        this,
                        PersonArgs(
                            personSqlId,
                            openedFromContext,
                            null,
                            null
                        )
                    )
                }
            }
            2 -> {
                // View organization details when clicking on an organization item
                item.organization?.id?.toLong()?.let { organizationId ->
                    viewModel.setSelectedEntity(SelectedEntity.EntityType.ORGANIZATION, organizationId)
                    // The organization id is converted with toLong, as for persons and deals,
                    // before it is recorded and passed on.
                    navigator.openOrganization(this, organizationId, openedFromContext, null, null)
                }
            }
            3 -> {
                // View deal details when clicking on a deal item
                item.deal?.id?.toLong()?.let { dealSqlId ->
                    viewModel.setSelectedEntity(SelectedEntity.EntityType.DEAL, dealSqlId)

                    ComposeNavigationActivity.start(
                        this,
                        dealSqlId,
                        openedFromContext
                    )
                }
            }
            4 -> {
                // View lead details when clicking on a lead item
                item.lead?.let { lead ->
                    viewModel.setSelectedEntity(SelectedEntity.EntityType.LEAD, lead.id)
                    // A null lead id is still passed to setSelectedEntity, but LeadDetails
                    // receives -1L in its place, together with the uuid and the fixed context
                    // "search".
                    navigator.open(
                        this,
                        LeadDetails(
                            lead.id ?: -1L,
                            lead.uuid,
                            "search"
                        )
                    )
                }
            }
        }
    }
}
