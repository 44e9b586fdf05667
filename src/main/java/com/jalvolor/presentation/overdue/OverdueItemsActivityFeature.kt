/*
 * Hosts the overdue items screen, with a toolbar and a two-tab pager of overdue activities and
 * deals linked by a tab mediator. onCreate inflates the binding first, reads launch arguments that
 * must be present, logs the item counts, then builds the toolbar and pager. The starting tab comes
 * from those arguments. The view model is built lazily from the factory in the DI container, on
 * first access.
 */
package com.jalvolor.presentation.overdue

import analytics3.AnalyticsScreen
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import databinding.ActivityOverdueItemsBinding
import app.di.modules.getOverdueItemsModule
import router.args.OverdueItemArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.resources3.ResourceIds

class OverdueItemsActivityFeature : BaseAuthedActivity() {

    /**
     * The base activity reads this as the bottom margin. This screen uses the no-FAB snackbar
     * position.
     */
    private val fabOffset = SnackbarPosition.NO_FAB.value

    // Resolves the factory from the DI container and builds the view model on first access
    private val viewModel by lazy {
        val factory: ViewModelProvider.Factory =
            (this as DIAware).di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory)[OverdueViewModel::class.java]
    }

    private lateinit var binding: ActivityOverdueItemsBinding

    override fun getMarginBottom(): Float = fabOffset

    override fun configureDi(): DI.Builder.() -> Unit = getOverdueItemsModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOverdueItemsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The typed getParcelableExtra exists only from API 33. Older versions use the untyped
        // call with a safe cast, so a wrong type becomes null and reaches the throw.
        val initArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(".init.args", OverdueItemArgs::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(".init.args") as? OverdueItemArgs
        }
            ?: throw IllegalStateException("initArgs should not be null")

        analyticsManager.activityCountEvents.logOverdueListOpened(
            initArgs.overdueActivityItemCount,
            initArgs.overdueDealItemCount
        )

        setupToolbar()
        setupViewPager(initArgs.openDeals)
        // Runs after setupViewPager. If deals are overdue and activities are not, it selects the
        // deals tab at index 1, even when openDeals is false.
        if (initArgs.hasOverdueDealItems && !initArgs.hasOverdueActivityItems) {
            binding.viewPager.currentItem = 1
        }
    }

    override fun onStart() {
        super.onStart()
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.OVERDUE_ITEMS_SCREEN.value)
    }

    private fun setupToolbar() {
        binding.toolbar.title = getString(ResourceIds.overdueItemsTitle)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun setupViewPager(openDeals: Boolean) {
        binding.viewPager.adapter = OverdueItemsPagerAdapter(this)
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position -> configureTab(tab, position) }.attach()

        // The adapter has two pages, so here openDeals alone decides whether the deals tab is
        // selected.
        if ((binding.viewPager.adapter?.itemCount ?: 0) > 1 && openDeals) {
            binding.viewPager.currentItem = 1
        }
    }

    /**
     * Labels follow the adapter's page order: 0 for activities, 1 for deals, and an empty title
     * for any other position.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (position) {
                0 -> getString(ResourceIds.overdueActivitiesTab)
                1 -> getString(ResourceIds.overdueDealsTab)
                else -> ""
            }
        )
    }
}
