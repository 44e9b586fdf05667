/*
 * Shows contacts in People and Organizations tabs beneath a filter drawer, with search whose count
 * updates are debounced. Creation wraps the inflated layout in the drawer, adds the tabs and hooks
 * up the search view. Each resume loads teams, users and both filter lists off the main thread,
 * then on the main thread creates the filter controller once, observes refresh events, and starts,
 * binds and recounts the controller. The controller stays null until that first load finishes, so
 * search changes that arrive earlier do nothing, and lastSearchTime ties each search change to its
 * delayed count update.
 */
package com.jalvolor.ui.activities.contacts.ondemand

import analytic.FirebasePerformanceTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.di.screen.ScreenDiModules
import com.jalvolor.models.FilterListItem
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.TeamModel
import com.jalvolor.models.User
import com.jalvolor.ui.activities.activitylist.TeamsUseCase
import com.jalvolor.ui.activities.contacts.ondemand.tabs.ContactTabsAdapter
import com.jalvolor.ui.activities.contacts.ondemand.tabs.OnDemandOrganizationsFragment
import com.jalvolor.ui.activities.contacts.ondemand.tabs.OnDemandPeopleFragment
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OnDemandLinkViewModel
import com.jalvolor.ui.activities.dealedit.CompanyDataHelperUseCases
import com.jalvolor.ui.views.other.CustomSearchView
import databinding.ContactListBinding
import filter.FilterDrawer
import indicator.TabTitlesNavigatorAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.BaseListActivity
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.kodein.di.direct
import org.kodein.di.instance
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import userself.UserSelfStorageHelper

class ContactListActivity : BaseListActivity() {

  /**
   * Null until the first setupFilters pass completes; every use goes through a safe call for that
   * reason.
   */
  private var contactsController: ContactsFilterController? = null
  private var listView: ListView? = null
  private lateinit var filterDrawer: FilterDrawer
  private lateinit var binding: ContactListBinding
  /**
   * Set on every constraint change and read by searchIfIdle to tell whether a newer change came in
   * during the wait.
   */
  private var lastSearchTime: Instant? = null

  private val tabsAdapter: ContactTabsAdapter by lazy { ContactTabsAdapter(supportFragmentManager) }
  /**
   * Created lazily on first access, using the injected BasePresenter cast to a ViewModel factory.
   */
  private val viewModel: OnDemandLinkViewModel by lazy {
    ViewModelProviders.of(this, di.direct.instance<BasePresenter>() as ViewModelProvider.Factory)
      .get(OnDemandLinkViewModel::class.java)
  }
  private val teamsUseCase: TeamsUseCase by instance()
  private val helperUseCase: CompanyDataHelperUseCases by instance()
  private val userSelfStorageHelper: UserSelfStorageHelper by instance()
  private val performanceTracker: FirebasePerformanceTracker by instance()

  override fun getDiModule() = ScreenDiModules.activityModule()

  override fun onBackPressed() {
    // An open drawer takes the back press, so the screen closes only when the drawer is already
    // shut.
    if (filterDrawer.isOpen) {
      filterDrawer.close()
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The throwaway FrameLayout lets the root's layout params resolve without attaching it;
    // FilterDrawer then becomes the real content view and holds this root.
    binding = ContactListBinding.inflate(layoutInflater, FrameLayout(this), false)

    filterDrawer = FilterDrawer(this, layoutInflater, binding.root, R.layout.layout_filter, false)
    setContentView(filterDrawer)

    addTabFragments()
    setupSearchListener()
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so filter data is reloaded each time, but the controller itself is
    // built only once.
    setupFilters()
  }

  override fun getNavigationMenuId() = R.id.menu_contacts

  private fun observeViewModel() {
    viewModel.refreshEvents().i(this) {
      // Null or false events are ignored.
      if (it == true) contactsController?.refresh()
    }
  }

  private fun setupFilters() {
    CoroutineScope(Dispatchers.IO).launch {
      val teams = teamsUseCase.teams()
      val users = helperUseCase.users()
      val peopleFilters = helperUseCase.filterListFor(FilterListItem.FilterKind.PEOPLE)
      val organizationFilters = helperUseCase.filterListFor(FilterListItem.FilterKind.ORGANIZATIONS)

      // The four lists are fetched one after another on IO; the controller touches views, so it is
      // built and used only on Main.
      withContext(Dispatchers.Main) {
        initFilterController(teams, users, peopleFilters, organizationFilters)
        contactsController?.bindFilters()
        contactsController?.refreshCounts()
      }
    }
  }

  private fun initFilterController(teams: List<TeamModel>, users: List<User>, peopleFilters: List<FilterListItem>, organizationFilters: List<FilterListItem>) {
    // Later calls reuse the first controller, so lists fetched on later resumes are not passed to
    // it.
    if (contactsController == null) {
      contactsController = ContactsFilterController(
        session,
        formatSettings,
        userSelfStorageHelper,
        context = this,
        filterLabel = binding.contactSelectedFilterLabel,
        viewModel = viewModel,
        filterDrawer = filterDrawer,
        listView = listView,
        viewPager = binding.viewPager,
        filterButton = binding.filterButton,
        teams = teams,
        users = users,
        peopleFilters = peopleFilters,
        organizationFilters = organizationFilters,
        analyticsTracker = performanceTracker
      )
    }
    observeViewModel()
    contactsController?.start()
  }


  private fun setupSearchListener() {
    binding.searchView.setOnConstraintChangeListener(object : CustomSearchView.OnConstraintChangeListener {
      override fun onConstraintChanged(newConstraint: SearchConstraint) {
        onSearchConstraintChanged(newConstraint)
      }
    })
  }

  private fun onSearchConstraintChanged(searchConstraint: SearchConstraint) {
    // Created on the calling UI thread, so the delayed search runs back on that thread.
    val handler = Handler()
    contactsController?.setSearchConstraint(searchConstraint)
    lastSearchTime = Instant.now()
    // Example: changes at t=0 and t=150 schedule checks at t=200 and t=350; the first sees 50 ms
    // since the latest change and skips, the second sees 200 ms and updates.
    handler.postDelayed({ searchIfIdle(searchConstraint) }, 200L)
  }

  // Updates the counts only when no newer constraint arrived during the last 200 ms.
  private fun searchIfIdle(searchConstraint: SearchConstraint) {
    val now = Instant.now()
    val delay = Duration.between(lastSearchTime, now).toMillis()

    contactsController?.let { controller ->
      val peopleCounts = controller.getPeopleCounts(searchConstraint)
      val organizationCounts = controller.getOrganizationCounts(searchConstraint)
      if (delay >= 200L) {
        viewModel.updateFilterCounts(peopleCounts, organizationCounts)
      }
    }
  }

  private fun addTabFragments() {
    tabsAdapter.addTab(OnDemandPeopleFragment(), getString(R.string.contacts_people))
    // Tab order here must match the order of the title resources in initTabIndicator, which are a
    // separate list.
    tabsAdapter.addTab(OnDemandOrganizationsFragment(), getString(R.string.contacts_organizations))
    initTabIndicator()
  }

  private fun initTabIndicator() {
    binding.viewPager.adapter = tabsAdapter
    val tabsTitle = arrayOf(R.string.label_people, R.string.navigation_menu_item_organizations)
    val navigator = CommonNavigator(this)
    navigator.adapter = TabTitlesNavigatorAdapter(binding.viewPager, tabsTitle)
    // Spreads the tab titles evenly across the indicator's width.
    navigator.isAdjustMode = true
    binding.tabIndicator.navigator = navigator
    // Keeps the indicator's selection and scroll position in step with the pager.
    ViewPagerHelper.bind(binding.tabIndicator, binding.viewPager)
  }

  companion object Launcher {
    fun launch(context: Context) {
      val contactListIntent = Intent(context, ContactListActivity::class.java)
      // If an instance already exists in the task, the activities above it are cleared and that
      // instance is brought forward instead of a new one being stacked.
      contactListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      ContextCompat.startActivity(context, contactListIntent, null)
    }
  }
}
