/*
 * Runs the pipeline screen: a spinner of pipelines, a pager of stages for the chosen pipeline, a
 * filter drawer and an add-deal button. onCreate builds the adapters first and then observes three
 * view model states: the pipelines state fills the spinner, the stages state fills the pager and
 * picks its page, and the title state sets the filter label. User actions go back to the view
 * model. Picking a spinner item calls selectPipeline, a settled swipe calls saveCurrentTab, and a
 * DataChangedEvent calls refresh. The add button depends on a feature toggle and, when the toggle
 * is on, on the user's CAN_ADD_DEALS permission.
 */
package com.jalvolor.ui.pipeline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import app.R

import base.BaseActivity

import com.newrelic.agent.android.NewRelic
import com.jalvolor.analytics.event.pipeline.PipelineFilterOpened
import com.jalvolor.analytics.event.unsorted.StageSwiped
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.filter.FilterDrawerLayout.FilterDrawerListener
import com.jalvolor.common.util.self.PermissionType
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.di.screen.PipelineScreenModule
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.repositories.DataChangedEvent
import com.jalvolor.ui.activities.pipeline.PipelineSpinnerAdapter
import com.jalvolor.ui.activities.search.SearchActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity

import databinding.PipelineBinding

import destination.AddDealDestination

import extensions.hide
import extensions.show

import menus.R as MenusR

import model.PipelinePickerItem
import model.PipelineStage

import monitoring.NewRelicCustomInteractions

import state.PipelinesState
import state.StagesState

import strings.R as StringsR

import title.TitleState

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class PipelineActivity :
    BaseActivity(),
    FilterDrawerListener {

    /**
     * Set in onCreate before anything else touches the views; every other method reads it, so none
     * of them may run before onCreate.
     */
    private lateinit var binding: PipelineBinding
    /**
     * Created in setupViewPager, which runs before the observers are registered, so renderStages
     * and openAddDeal always find it set.
     */
    private lateinit var stagesPagerAdapter: StagesPagerAdapter

    /**
     * Created in setupSpinner before the pipelines state is observed, so renderPipelines can fill
     * it straight away.
     */
    private lateinit var spinnerAdapter: PipelineSpinnerAdapter

    // The factory is resolved from DI and the view model is scoped to this activity
    private val viewModel: PipelinePresenter by lazy {
        val factory = di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory)[PipelineViewModel::class.java]
    }

    /**
     * Kodein resolves this on first access, from the bindings that diModule supplies.
     */
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Registered on the pager through c in setupViewPager.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            // Only the idle state is handled, so the tab is saved and StageSwiped tracked once per
            // swipe, after currentItem has settled on the new page.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                return
            }

            viewModel.saveCurrentTab(currentTab = binding.pipelineStagesPager.currentItem)
            tracker.track(StageSwiped())
        }
    }

    /**
     * Screen-level bindings; the view model factory and userSelfStorageHelper are resolved through
     * these.
     */
    override val diModule: DI.Builder.() -> Unit
        get() = PipelineScreenModule.module()

    override fun getLayoutRes(): Int {
        return R.layout.activity_pipeline
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero for both animations, so the screen appears with no transition.
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
        binding = PipelineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapters and listeners must exist before the observers below fire, since the render
        // methods use them at once.
        setupSpinner()
        setupViewPager()
        setupDrawer()

        // Each observer drops null states, so only non-null emissions change the views.
        viewModel.pipelinesState.j(this) { observePipelinesState(state = it) }
        viewModel.stagesState.j(this) { observeStagesState(state = it) }
        viewModel.titleState.j(this) { observeTitle(state = it) }

        // With the toggle on, whether the button exists depends on a permission; with it off, the
        // button is always wired to openAddDeal.
        if (featureToggle.isEnabled("android_add_entity_permissions")) {
            setupAddDealButton()
        } else {
            setupAddButtonClick()
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts a New Relic interaction named by PIPELINE_SCREEN each time the screen becomes
        // visible, not only on first creation.
        NewRelic.startInteraction(NewRelicCustomInteractions.PIPELINE_SCREEN.value)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenusR.menu.menu_pipeline, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The filter item calls Z on the drawer, and the search item opens search tagged
            // "pipeline view"; both return true, and any other item goes to the base class.
            MenusR.id.filter -> binding.filterDrawer.Z()
            MenusR.id.search -> SearchActivity.start(
                fragmentActivity = this,
                source = "pipeline view"
            )
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        binding.pipelineStagesPager.g()

        super.onDestroy()
    }

    /**
     * EventBus delivers this on the main thread, so refresh can drive view updates directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DataChangedEvent) {
        viewModel.refresh()
    }

    private fun observePipelinesState(state: PipelinesState?) {
        state ?: return
        handlePipelinesState(pipelinesState = state)
    }

    private fun observeStagesState(state: StagesState?) {
        state ?: return
        renderStagesState(stagesState = state)
    }

    private fun observeTitle(state: TitleState?) {
        state ?: return

        val title = state.label
        // A null or empty label clears the view instead of showing blank text.
        if (title.isNullOrEmpty()) {
            binding.pipelineFilterLabel.clearLabel()
        } else {
            binding.pipelineFilterLabel.setLabel(label = title)
        }
    }

    private fun setupAddButtonClick() {
        binding.addButton.setOnClickListener { onAddButtonClicked() }
    }

    private fun onAddButtonClicked() {
        openAddDeal()
    }

    private fun setupAddDealButton() {
        // The permission is read only once, here, so a later change shows only after the activity
        // is recreated.
        val hasPermission = userSelfStorageHelper.hasPermission(permissionType = PermissionType.CAN_ADD_DEALS)

        if (hasPermission) {
            binding.addButton.visibility = View.VISIBLE
            binding.addButton.setOnClickListener { onAddDealButtonClicked() }
        } else {
            // The button is removed from its parent instead of hidden, so it takes no space;
            // binding.addButton still points to the detached view.
            val addButtonParent = binding.addButton.parent as ViewGroup
            addButtonParent.removeView(binding.addButton)
        }
    }

    private fun onAddDealButtonClicked() {
        openAddDeal()
    }

    private fun setupDrawer() {
        // The overridden a callback only records a PipelineFilterOpened event.
        binding.filterDrawer.a(
            object : o1.a_2.h_2() {
                override fun a(drawerView: View) {
                    tracker.track(PipelineFilterOpened())
                }
            }
        )
    }

    private fun setupSpinner() {
        spinnerAdapter = PipelineSpinnerAdapter()
        binding.pipelineSpinner.adapter = spinnerAdapter
        binding.pipelineSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The safe cast and the null check on pipelineId mean other item types, or items
                // with no id, select nothing.
                val pickerItem = parent?.getItemAtPosition(position) as? PipelinePickerItem
                pickerItem?.pipelineId?.let {
                    viewModel.selectPipeline(pipelineId = it.toLong())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Deliberately empty
            }
        })
    }

    private fun setupViewPager() {
        stagesPagerAdapter = StagesPagerAdapter(supportFragmentManager)
        // ViewPager keeps three pages on each side of the current one alive, so nearby stage
        // fragments are not rebuilt on every swipe.
        binding.pipelineStagesPager.offscreenPageLimit = 3
        binding.pipelineStagesPager.adapter = stagesPagerAdapter

        binding.pipelineStagesPager.c(pageChangeListener)
        // Bound after the adapter is set, so the indicator sees the stage pages.
        binding.stageIndicator.setViewPager(binding.pipelineStagesPager)
    }

    private fun showPipelinesError(error: Exception) {
        // Only NoDataFoundException changes the UI; any other exception leaves the views as they
        // are.
        when (error) {
            is NoDataFoundException -> {
                listOf(
                    binding.pipelineProgress,
                    binding.pipelineSpinner,
                    binding.stagesProgress
                ).forEach { it.hide() }

                binding.pipelineErrorMessage.setText(StringsR.string.error_pipeline_no_data)
                binding.pipelineErrorMessage.show()
            }
        }
    }

    /**
     * first holds the items and second the index to select; for example, three pipelines with
     * index 1 select the second one, with no animation.
     */
    private fun renderPipelines(data: Pair<List<PipelinePickerItem>, Int>) {
        spinnerAdapter.setItems(data.first)
        spinnerAdapter.notifyDataSetChanged()

        binding.pipelineSpinner.setSelection(data.second, false)

        listOf(
            binding.pipelineProgress,
            binding.pipelineErrorMessage
        ).forEach { it.hide() }
        listOf(
            binding.pipelineSpinner
        ).forEach { it.show() }
    }

    private fun handlePipelinesState(pipelinesState: PipelinesState) {
        // Data is handled before failure, so if both are set the error message ends up shown over
        // the filled spinner.
        pipelinesState.pipelines?.data?.let { renderPipelines(data = it) }
        pipelinesState.failure?.error?.let { showPipelinesError(error = it) }
    }

    private fun showStagesError(error: Exception) {
        // As with pipelines, only NoDataFoundException is handled, and it reuses the same error
        // text view with a stage-specific string.
        when (error) {
            is NoDataFoundException -> {
                binding.stagesGroup.hide()
                binding.pipelineErrorMessage.setText(StringsR.string.error_stage_no_data)
                binding.pipelineErrorMessage.show()
            }
        }
    }

    private fun renderStages(data: Pair<List<PipelineStage>, Int>) {
        stagesPagerAdapter.setStages(data.first)
        // false jumps straight to the saved page with no smooth scroll.
        binding.pipelineStagesPager.setCurrentItem(data.second, false)
        binding.pipelineErrorMessage.hide()
        binding.stagesGroup.show()
    }

    private fun renderStagesState(stagesState: StagesState) {
        // Loading hides the stages group, but finishing only hides the progress; the group comes
        // back only through renderStages.
        if (stagesState.isLoading) {
            binding.stagesProgress.show()
            binding.stagesGroup.hide()
        } else {
            binding.stagesProgress.hide()
        }

        stagesState.stages?.data?.let { renderStages(data = it) }
        stagesState.failure?.error?.let { showStagesError(error = it) }
    }

    private fun openAddDeal() {
        // Reads the stage under the current page; a stage id of 0 or less, for example from a
        // position with no stage, opens nothing.
        val stageId = stagesPagerAdapter.getStageId(position = binding.pipelineStagesPager.currentItem)
        if (stageId > 0) {
            ComposeNavigationActivity.start(
                fragmentActivity = this,
                destination = AddDealDestination(stageId = stageId, source = "pipeline view"),
                tracker = tracker
            )
        }
    }

    override fun onBackPressed() {
        // The result of Y decides whether X runs or the default back handling goes ahead.
        if (binding.filterDrawer.Y()) {
            binding.filterDrawer.X()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both drawer callbacks end in the same X call as the back handling above.
     */
    override fun closeDrawerOnBack() {
        binding.filterDrawer.X()
    }

    override fun closeDrawer() {
        binding.filterDrawer.X()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PipelineActivity::class.java)
            // CLEAR_TOP makes an existing instance in the task come to the front, and the
            // activities above it are finished, instead of a second instance stacking on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
