/*
 * Shows a statistics screen of deal and activity cards, driven by a view model and a filter
 * drawer. onCreate inflates the layout and hands it to StatisticsFilter, whose view becomes the
 * content. It then ties each card to its type, subscribes to the view model's LiveData streams and
 * pushes the first filter, which starts loading. Loading and error events carry a card type that
 * cardFor maps to a view, and an error's reload button asks the view model to retry that one card.
 * Applying or resetting the filter pushes the filter ids again, relabels the filter bar and
 * records an analytics event.
 */
package com.jalvolor.ui.activities.statistics.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.di.screen.StatisticsScreenModule
import com.jalvolor.repositories.PdActivityTypeRepository
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsActivityItem
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsCardState
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsCardType
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsViewModel
import com.jalvolor.util.analytics.events.StatisticsFilterApplied
import com.jalvolor.util.analytics.events.StatisticsOpened
import session.Session
import analytics.Analytics
import base.BaseActivity
import drawer.FilterDrawer
import prefs.FormatSettings
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import databinding.ActivityStatisticsBinding

class StatisticsActivity : BaseActivity() {

    companion object {
        /**
         * The intent carries no extras, so the session, settings and flag passed here feed only
         * the opening event's date range and owner; the screen reads its own session and settings
         * once created.
         */
        fun start(context: Context, session: Session, sessionPrefs: FormatSettings, insightsEnabled: Boolean) {
            context.startActivity(Intent(context, StatisticsActivity::class.java))

            Analytics.track(
                StatisticsOpened(
                    StatisticsFilter.dateFrom(sessionPrefs),
                    StatisticsFilter.dateTo(sessionPrefs),
                    StatisticsFilter.ownerId(session, sessionPrefs, insightsEnabled)
                )
            )
        }
    }

    // The view model is created through the factory bound in the DI container
    private val viewModel: StatisticsViewModel by lazy {
        // The DI container binds the factory as a BasePresenter, and it is cast to
        // ViewModelProvider.Factory here; the view model is built lazily, on its first use in
        // onCreate.
        ViewModelProviders.of(
            this,
            (this as DIAware).di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        ).get(StatisticsViewModel::class.java)
    }

    private val activityTypeRepository: PdActivityTypeRepository by instance()

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Read once on first access, so a later change to the stored flag does not reach an already
     * open screen.
     */
    private val insightsEnabled: Boolean by lazy { userSelfStorageHelper.isInsightsEnabled }

    /**
     * Both are assigned in onCreate; menu, configuration or filter callbacks that ran before that
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var statisticsFilter: StatisticsFilter
    private lateinit var binding: ActivityStatisticsBinding

    override fun createDiModule(): DI.Builder.() -> Unit =
        StatisticsScreenModule.create()

    override fun inflateMenu(menu: Menu?) {
        menuInflater.inflate(R.menu.statistics_menu, menu)
    }

    override fun onMenuItemSelected(item: MenuItem?) {
        // Every item other than the filter item, including the up button, is treated as a back
        // press.
        when (item?.itemId) {
            R.id.menu_filter_statistics -> statisticsFilter.open()
            else -> onBackPressed()
        }
    }

    /**
     * super is not called, so the system does not finish the screen here; the view model handles
     * back, and the screen closes only when closeEvents emits true.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        statisticsFilter.onConfigurationChanged()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated against a throwaway FrameLayout with attachToRoot false, so layout params
        // resolve without attaching the root before StatisticsFilter receives it.
        binding = ActivityStatisticsBinding.inflate(
            layoutInflater,
            FrameLayout(this),
            false
        )

        statisticsFilter = StatisticsFilter(
            this,
            session,
            sessionPrefs,
            insightsEnabled,
            layoutInflater,
            binding.root,
            FilterCallback()
        )

        setContentView(statisticsFilter.createView())

        // Cards are tied to their types and observers are registered before the first
        // updateFilter, so the events that call triggers have views and subscribers ready.
        setupViews()
        observeViewModel()

        viewModel.updateFilter(
            activityTypeId = statisticsFilter.activityTypeId,
            pipelineId = statisticsFilter.pipelineId,
            userIds = statisticsFilter.userId
        )

        // The first label is built from the owner, pipeline and activity type labels; after apply
        // or reset the compare labels are used instead.
        refreshFilterLabel()
    }

    private fun setupViews() {
        binding.toolbar.title = getString(R.string.statistics_title)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(binding.toolbar)

        binding.wonDealsCard.setAction(StatisticsCardType.DEAL_WON)
        binding.lostDealsCard.setAction(StatisticsCardType.DEAL_LOST)
        binding.newDealsCard.setAction(StatisticsCardType.DEAL_NEW)
        binding.newActivities.setAction(StatisticsCardType.ACTIVITY_NEW)
        binding.doneActivities.setAction(StatisticsCardType.ACTIVITY_DONE)

        // The banner is nullable in the binding, so the layout in use may lack it; where present
        // it is shown only when the feature flag is on.
        binding.insightsBanner?.visibility = if (features.isEnabled("android_insights_banner")) View.VISIBLE else View.GONE
    }

    /**
     * Null or unmatched types give null, so loading and error events for them change no view.
     */
    private fun cardFor(cardType: StatisticsCardType?): StatisticsSectionView? {
        return when (cardType) {
            StatisticsCardType.ACTIVITY_NEW -> binding.newActivities
            StatisticsCardType.ACTIVITY_DONE -> binding.doneActivities
            StatisticsCardType.DEAL_NEW -> binding.newDealsCard
            StatisticsCardType.DEAL_LOST -> binding.lostDealsCard
            StatisticsCardType.DEAL_WON -> binding.wonDealsCard
            else -> null
        }
    }

    private fun refreshFilterLabel() {
        setFilterLabel(statisticsFilter.ownerLabel, statisticsFilter.pipelineLabel, statisticsFilter.activityTypeLabel)
    }

    private fun observeViewModel() {
        viewModel.wonDeals.observe(this@StatisticsActivity) { stats ->
            if (stats != null) {
                bindCard(binding.wonDealsCard, stats, highBad = false)
            }
        }
        viewModel.lostDeals.observe(this@StatisticsActivity) { stats ->
            if (stats != null) {
                // Lost deals are the only stream bound with highBad true, so the card can show a
                // rise in their count and value as bad.
                bindCard(binding.lostDealsCard, stats, highBad = true)
            }
        }
        viewModel.newDeals.observe(this@StatisticsActivity) { stats ->
            if (stats != null) {
                bindCard(binding.newDealsCard, stats, highBad = false)
            }
        }

        viewModel.newActivities.observe(this@StatisticsActivity) { activities ->
            if (activities != null) {
                bindActivities(binding.newActivities, activities)
            }
        }
        viewModel.doneActivities.observe(this@StatisticsActivity) { activities ->
            if (activities != null) {
                bindActivities(binding.doneActivities, activities)
            }
        }
        // Only true closes the screen; false or null is ignored.
        viewModel.closeEvents.observe(this@StatisticsActivity) { shouldClose ->
            if (shouldClose == true) {
                this.finish()
            }
        }
        viewModel.errorEvents.observe(this@StatisticsActivity) { cardType ->
            showError(cardType)
        }
        viewModel.loadingEvents.observe(this@StatisticsActivity) { cardType ->
            showLoading(cardType)
        }
    }

    private fun bindActivities(activitiesView: StatisticsPdActivitiesView, activities: List<StatisticsActivityItem>) {
        // Old rows are cleared first, so each new emission, such as after a filter change,
        // replaces the list instead of appending to it.
        activitiesView.clearRows()
        activitiesView.setLoading(false)
        // An empty list shows the empty state, and the loop below then adds no rows.
        if (activities.isEmpty()) {
            activitiesView.showNoActivities()
        }
        activities.forEach { activitiesView.addActivityRow(it) }
    }

    private fun bindCard(statisticsView: StatisticsCardView, stats: StatisticsCardState, highBad: Boolean) {
        statisticsView.setLoading(false)
        // The count is shown as plain text, while both monetary values are formatted with the
        // session, the currency from the state and the format settings.
        statisticsView.count = stats.count.toString()
        statisticsView.setCountDelta(stats.countDelta, highBad)
        statisticsView.setMonetaryValue(session, stats.value, stats.currency, sessionPrefs)
        statisticsView.setMonetaryDelta(session, stats.valueDelta, highBad, stats.currency, sessionPrefs)
    }

    private fun showLoading(cardType: StatisticsCardType?) {
        cardFor(cardType)?.setLoading(true)
    }

    private fun showError(cardType: StatisticsCardType?) {
        cardFor(cardType)?.let { cardView ->
            cardView.showNetworkError()
            // setOnClickListener keeps a single listener, so each error shown replaces the earlier
            // reload action with one for this card type.
            cardView.networkReloadBtn.setOnClickListener {
                val localActivityTypes = activityTypeRepository.getActivityTypes(false, 0)

                // Only the failed card is retried, and it receives the activity types read from
                // the repository at click time.
                viewModel.retry(
                    statType = cardType,
                    activityTypes = localActivityTypes
                )
            }
        }
    }

    /**
     * Apply and reset run the same steps: change the filter state, push its ids to the view model,
     * refresh the label and record the event.
     */
    inner class FilterCallback : FilterDrawer.Callback() {
        override fun onApply(): Boolean {
            statisticsFilter.applyFilter()

            viewModel.updateFilter(
                activityTypeId = statisticsFilter.activityTypeId,
                pipelineId = statisticsFilter.pipelineId,
                userIds = statisticsFilter.userId
            )

            refreshCompareLabel()
            trackFilterApplied()
            return true
        }

        override fun onReset(): Boolean {
            statisticsFilter.resetFilter()

            viewModel.updateFilter(
                activityTypeId = statisticsFilter.activityTypeId,
                pipelineId = statisticsFilter.pipelineId,
                userIds = statisticsFilter.userId
            )

            refreshCompareLabel()
            trackFilterApplied()

            return true
        }

        override fun onDismiss() {
            // Dismissing only closes the drawer; no ids are pushed, so no card reloads.
            statisticsFilter.dismiss()
        }
    }

    private fun refreshCompareLabel() {
        setFilterLabel(statisticsFilter.compareFirstLabel, statisticsFilter.compareSecondLabel, statisticsFilter.compareThirdLabel)
    }

    private fun setFilterLabel(compareFirst: String, compareSecond: String, compareThird: String) {
        // The first part is always kept, even when empty, and an empty second or third part is
        // skipped. For example "Me", "", "Call" gives "Me, Call", and "", "Sales", "" gives ",
        // Sales".
        var label = compareFirst

        if (compareSecond.isNotEmpty()) {
            label += ", $compareSecond"
        }
        if (compareThird.isNotEmpty()) {
            label += ", $compareThird"
        }

        binding.filter.setLabel(label)
    }

    private fun trackFilterApplied() {
        // Sends the filter values as they stand after the change, so a reset is also recorded as a
        // filter applied.
        Analytics.track(
            StatisticsFilterApplied(
                statisticsFilter.userId,
                statisticsFilter.pipelineId,
                statisticsFilter.activityTypeId
            )
        )
    }
}
