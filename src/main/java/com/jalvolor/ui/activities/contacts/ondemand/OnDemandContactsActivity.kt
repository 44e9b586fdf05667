/*
 * Shows contacts in two swipeable tabs, people and organizations, inside a filter drawer, and
 * turns typing in the search view into delayed searches on the shared view model. Each search
 * change goes to the filter controller at once and reaches performSearch 200 ms later, which asks
 * the view model to search only if no later change was recorded. The controller is rebuilt on
 * every resume from teams, users and both filter lists loaded off the main thread. Until that
 * first build finishes, search and clear requests are dropped.
 */
package com.jalvolor.ui.activities.contacts.ondemand

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.jalvolor.R
import com.jalvolor.ViewIds
import com.jalvolor.base.presentation.viewmodel.ViewModelFactory
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.di.modules.contactsModule
import com.jalvolor.model.FilterItem
import com.jalvolor.model.SearchConstraint
import com.jalvolor.model.TeamItem
import com.jalvolor.model.UserItem
import com.jalvolor.ui.activities.activitylist.TeamsUseCase
import com.jalvolor.ui.activities.base.BaseActivity
import com.jalvolor.ui.activities.contacts.ondemand.tabs.OnDemandOrganizationsFragment
import com.jalvolor.ui.activities.contacts.ondemand.tabs.OnDemandPeopleFragment
import com.jalvolor.ui.activities.contacts.ondemand.tabs.OnDemandTabsAdapter
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OnDemandContactsViewModel
import com.jalvolor.ui.activities.dealedit.CompanyDataHelperUseCases
import com.jalvolor.ui.fragments.navigator.ViewPagerWrapperFragmentAdapter
import com.jalvolor.ui.views.filter.drawer.FilterDrawer
import com.jalvolor.ui.views.other.CustomSearchView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.threeten.bp.c_2
import org.threeten.bp.d_2

class OnDemandContactsActivity : BaseActivity() {

    private lateinit var filterDrawer: FilterDrawer

    private val teamsUseCase: TeamsUseCase by instance()
    private val helperUseCase: CompanyDataHelperUseCases by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    /**
     * Built on first use with the factory from DI and scoped to this activity. Its first use comes
     * in onCreate, through observeClearRequests.
     */
    private val viewModel: OnDemandContactsViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>())
            .get(OnDemandContactsViewModel::class.java)
    }

    private val tabsAdapter: OnDemandTabsAdapter by lazy { OnDemandTabsAdapter(supportFragmentManager) }

    override fun createDiModule(): DI.b_2.() -> Unit {
        return contactsModule()
    }

    override fun getNavigationMenuId(): Int {
        return R.id.menu_contacts
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_on_demand)

        setupTabs()
        setupSearchView()
        observeClearRequests()
    }

    override fun onResume() {
        super.onResume()
        setupFilters()
    }

    /**
     * inflate returns its FrameLayout parent, and that parent goes into FilterDrawer, which
     * becomes the real content view. filterDrawer is assigned only here, so onBackPressed needs
     * this to have run.
     */
    override fun setContentView(layoutResID: Int) {
        val drawerLayoutView = layoutInflater.inflate(layoutResID, FrameLayout(this))
        filterDrawer = FilterDrawer(this, layoutInflater, drawerLayoutView, R.layout.layout_filter, false)
        super.setContentView(filterDrawer)
    }

    /**
     * An open filter panel takes the back press; only when it is closed does the activity handle
     * back as usual.
     */
    override fun onBackPressed() {
        if (filterDrawer.isFilterOpen()) {
            filterDrawer.closeFilter()
        } else {
            super.onBackPressed()
        }
    }

    // region Search

    private var lastSearchTime: d_2? = null

    private var contactsList: ListView? = null

    private fun onSearchConstraintChanged(constraint: SearchConstraint) {

        // delegate to filter controller to process
        filterController?.applySearchConstraint(constraint)

        // Overwritten on every change, so a pending post from an earlier change compares against
        // this newer mark and skips its search.
        lastSearchTime = org.threeten.bp.d_2.R()

        // perform delayed search
        Handler().postDelayed({ performSearch(constraint) }, 200L)
    }

    private fun performSearch(constraint: SearchConstraint) {

        val now: d_2 = org.threeten.bp.d_2.R()

        // While the controller is still null, before setupFilters finishes, the whole search does
        // nothing.
        filterController?.let { filterController ->
            val people = filterController.getPeopleSearch(constraint)
            val organizations = filterController.getOrganizationsSearch(constraint)

            // only search if no newer constraint arrived within the delay
            if (c_2.h(lastSearchTime, now).I() >= 200L) {
                // The 200 threshold equals the post delay, so only the post from the latest change
                // gets through.
                viewModel.searchContacts(people, organizations)
            }
        }
    }

    private fun observeClearRequests() {
        viewModel.getClearRequests()
            .observe(this) {
                // Only an explicit true clears filters, and a request that arrives before the
                // controller exists is lost.
                if (it == true) {
                    filterController?.clearFilters()
                }
            }
    }

    private fun setupSearchView() {
        val searchView: CustomSearchView = findViewById(ViewIds.searchView)
        searchView.setOnConstraintChangeListener { onSearchConstraintChanged(it) }
    }

    // endregion

    // region Filtering

    private fun setupFilters() {
        // Runs on every resume. The four loads run one after another on the IO pool, and only the
        // controller work switches back to the main thread, because it touches views.
        CoroutineScope(Dispatchers.IO).launch {
            val teams = teamsUseCase.getTeams()
            val users = helperUseCase.getUsers()
            val personFilters = helperUseCase.getFilters(FilterItem.Type.PEOPLE)
            val organizationFilters = helperUseCase.getFilters(FilterItem.Type.ORGANIZATIONS)

            withContext(Dispatchers.Main) {
                // Replaces any controller from an earlier resume. resetSearch runs inside
                // createFilterController, before the saved filters are restored and then applied.
                createFilterController(teams, users, personFilters, organizationFilters)
                filterController?.restoreFilters()
                filterController?.applyFilters()
            }
        }
    }

    private var filterController: OnDemandFilterController? = null

    private fun createFilterController(
        teams: List<TeamItem>,
        users: List<UserItem>,
        personFilters: List<FilterItem>,
        organizationFilters: List<FilterItem>
    ) {
        // Views are looked up by id at call time, so this needs the layout set in onCreate.
        filterController = OnDemandFilterController(
            getSession(),
            getAnalytics(),
            userSelfStorageHelper,
            this,
            findViewById(ViewIds.contactSelectedFilterLabel),
            viewModel,
            filterDrawer,
            contactsList,
            findViewById(ViewIds.viewPager),
            findViewById(ViewIds.filterButton),
            teams,
            users,
            personFilters,
            organizationFilters
        )

        filterController?.resetSearch()
    }

    // endregion

    private fun setupTabs() {
        // The fragment order, people then organizations, must match the titles array in
        // setupViewPager, because the indicator labels pages by index.
        tabsAdapter.addFragment(OnDemandPeopleFragment(), getString(R.string.contacts_people))
        tabsAdapter.addFragment(OnDemandOrganizationsFragment(), getString(R.string.contacts_organizations))
        setupViewPager()
    }

    private fun setupViewPager() {
        findViewById<ViewPager>(ViewIds.viewPager).adapter = tabsAdapter
        val titles = arrayOf(R.string.label_people, R.string.navigation_menu_item_organizations)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = ViewPagerWrapperFragmentAdapter(findViewById(ViewIds.viewPager), titles)
        commonNavigator.isAdjustMode = true
        findViewById<MagicIndicator>(ViewIds.magicIndicator).navigator = commonNavigator
        // Forwards the pager's scrolling and page changes to the indicator.
        ViewPagerHelper.bind(findViewById(ViewIds.magicIndicator), findViewById(ViewIds.viewPager))
    }

    companion object Starter {

        fun start(context: Context) {
            with(Intent(context, OnDemandContactsActivity::class.java)) {
                // With CLEAR_TOP, any activities above an existing instance in the task are
                // finished, so the back stack returns to this screen instead of growing.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ContextCompat.startActivity(context, this, null)
            }
        }
    }
}
