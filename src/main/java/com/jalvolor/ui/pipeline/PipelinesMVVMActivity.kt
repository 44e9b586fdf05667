/*
 * Shows a pipeline spinner above a pager of that pipeline's stages, and renders both from view
 * model states. Picking a pipeline or settling on a stage page goes to the view model. The view
 * model then sends pipeline, stage and label states back, and these handlers draw them. The
 * add-deal button opens deal editing for the stage on the current page. A filter end drawer opens
 * from the menu and closes on back.
 */
package com.jalvolor.ui.pipeline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.analytics.event.unsorted.PipelineFilterOpened
import com.jalvolor.analytics.event.unsorted.StageSwiped
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.di.screen.pipelinesScreenModule
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.ui.activities.dealedit.DealEditActivity
import com.jalvolor.ui.activities.pipeline.PipelineSpinnerAdapter
import com.jalvolor.ui.views.filter.v2.FilterDrawerLayout
import databinding.PipelinesBinding
import extensions.hide
import extensions.show
import models.Pipeline
import models.PipelineStage
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import state.LabelState
import state.PipelinesState
import state.StagesState
import tracking.Analytics

class PipelinesMVVMActivity : BaseActivity(), FilterDrawerLayout.DrawerListener {

    companion object Launcher {
        fun createIntent(context: Context) =
            Intent(context, PipelinesMVVMActivity::class.java).apply {
                // With this flag, an instance already in the task is brought forward and the
                // activities above it are cleared, so no second copy is stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
    }

    /**
     * Built on first access, which happens when onCreate starts observing. The factory is resolved
     * from the activity's Kodein container.
     */
    private val viewModel: PipelinesViewModel by lazy {
        ViewModelProviders.of(this, direct.instance<ViewModelFactory>())
            .get(PipelinesViewModelImpl::class.java)
    }

    private lateinit var binding: PipelinesBinding
    private lateinit var stagesPagerAdapter: StagesPagerAdapter
    private lateinit var spinnerAdapter: PipelineSpinnerAdapter

    override fun screenModule(): (DI.b_2.() -> Unit)? = pipelinesScreenModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing zero for both animations turns off the transition animation when this screen
        // opens.
        overridePendingTransition(0, 0)

        binding = PipelinesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapters must exist before states are observed, because the render methods use these
        // lateinit fields without checking them.
        setupSpinner()
        setupStagesPager()
        setupDrawerListener()

        // Observe ViewModel state changes
        viewModel.pipelinesState.observe(this, Observer(::onPipelinesChanged))
        viewModel.stagesState.observe(this, Observer(::onStagesStateChanged))
        viewModel.labelState.observe(this, Observer(::onLabelChanged))

        binding.addDealButton.setOnClickListener(::onAddDealClicked)
    }

    private fun onLabelChanged(labelState: LabelState?) {
        // A null state is ignored, and the label keeps whatever it last showed.
        labelState ?: return

        val label = labelState.label
        when {
            // Both null and "" clear the label. Any other text replaces it.
            label.isNullOrEmpty() ->
                binding.pipelineLabel.clear()
            else ->
                binding.pipelineLabel.setLabel(label)
        }
    }

    private fun onStagesStateChanged(stagesState: StagesState?) {
        stagesState ?: return
        renderStagesState(stagesState)
    }

    private fun onAddDealClicked(view: View) {
        this.openDealEditForCurrentStage()
    }


    private fun onPipelinesChanged(pipelinesState: PipelinesState?) {
        pipelinesState ?: return
        handlePipelinesState(pipelinesState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pipeline_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Detaches pageChangeListener, which holds references to binding and viewModel, so it
        // stops reacting once the activity is destroyed.
        binding.pipelineStagesPager.clearOnPageChangeListeners()
        super.onDestroy()
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageScrollStateChanged(state: Int) {
            // Runs when the pager comes to rest. It reads the page index at that moment, so a
            // single swipe reports the settled page once.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // This is the page index, not a stage identifier. The view model receives the
                // position, for example 2 for the third page.
                val newStageId = binding.pipelineStagesPager.currentItem
                viewModel.onStageSelected(newStageIndex = newStageId)

                // Analytics
                Analytics.track(StageSwiped())
            }
        }
    }

    private fun showStagesError(error: Exception) {
        if (error is NoDataFoundException) {
            binding.stagesGroup.hide()
            binding.pipelineErrorMessage.setText(R.string.no_stages_in_this_pipeline_you_can_edit_the_stages_for_this_pipeline_on_the_web_app)
            binding.pipelineErrorMessage.show()
        }
    }

    private fun handlePipelinesState(pipelinesState: PipelinesState) {
        // Data and error are checked on their own, so one state could both fill the spinner and
        // show an error.
        pipelinesState.pipelines?.data?.let { showPipelines(it) }
        pipelinesState.error?.error?.let { showPipelineError(it) }
    }

    private fun renderStagesState(stagesState: StagesState) {
        // While loading, the stages group is hidden. It only comes back through showStages, so if
        // loading ends with an error the group stays hidden.
        if (stagesState.isLoading) {
            binding.stagesProgress.show()
            binding.stagesGroup.hide()
        } else {
            binding.stagesProgress.hide()
        }
        stagesState.stages?.data?.let { showStages(it) }
        stagesState.error?.error?.let { showStagesError(it) }
    }

    /**
     * The pair holds the pipelines and the spinner position to select. For example, (list of 4, 2)
     * fills the spinner and selects the third entry.
     */
    private fun showPipelines(result: Pair<List<Pipeline>, Int>) {
        spinnerAdapter.setPipelines(result.first)
        spinnerAdapter.notifyDataSetChanged()
        // The false argument selects the entry without animating.
        binding.pipelineSpinner.setSelection(result.second, false)
        listOf(binding.pipelineProgress, binding.pipelineErrorMessage).forEach { it.hide() }
        listOf(binding.pipelineSpinner).forEach { it.show() }
    }

    private fun showPipelineError(error: Exception) {
        // Only the no-data case is shown. Any other exception leaves every view as it was.
        if (error is NoDataFoundException) {
            arrayOf(binding.pipelineProgress, binding.pipelineSpinner, binding.stagesProgress)
                .forEach { it.hide() }
            // The message asks the user to sync manually, because no pipelines were found.
            binding.pipelineErrorMessage.setText(R.string.trigger_manual_sync)
            binding.pipelineErrorMessage.show()
        }
    }

    override fun navigationMenuItemId(): Int = R.id.menu_pipeline

    /**
     * The filter item is consumed here. Every other item falls through to BaseActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_filter -> {
            binding.filterDrawer.openEndDrawer()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun setupSpinner() {
        spinnerAdapter = PipelineSpinnerAdapter()
        binding.pipelineSpinner.adapter = spinnerAdapter

        binding.pipelineSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // If the item is not a Pipeline or its id is null, the selection is ignored. A
                // valid id is widened to Long.
                val selectedPipeline = parent?.getItemAtPosition(position) as? Pipeline
                selectedPipeline?.id?.let { pipelineId ->
                    viewModel.onPipelineSelected(pipelineId.toLong())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    private fun setupStagesPager() {
        stagesPagerAdapter = StagesPagerAdapter(supportFragmentManager)
        // Keeps three pages alive on each side of the current one, so nearby stage fragments are
        // not rebuilt on every swipe.
        binding.pipelineStagesPager.offscreenPageLimit = 3
        binding.pipelineStagesPager.adapter = stagesPagerAdapter
        binding.pipelineStagesPager.addOnPageChangeListener(pageChangeListener)
        // The indicator is bound to the pager after the adapter is set, so it tracks the pager's
        // pages.
        binding.stageIndicator.setViewPager(binding.pipelineStagesPager)
    }

    private fun showStages(result: Pair<List<PipelineStage>, Int>) {
        stagesPagerAdapter.setStages(result.first)
        // Jumps straight to the stage position the view model chose, without a smooth scroll.
        binding.pipelineStagesPager.setCurrentItem(result.second, false)
        binding.pipelineErrorMessage.hide()
        binding.stagesGroup.show()
    }

    /**
     * Callbacks from FilterDrawerLayout are passed on to the filter's end drawer, keeping it in
     * step with the filter view.
     */
    override fun onDrawerOpened() {
        binding.filterDrawer.openEndDrawer()
    }

    override fun onBackPressed() {
        when {
            // Back closes an open filter drawer first. Only a second press goes to the default
            // back handling.
            binding.filterDrawer.isEndDrawerOpen -> binding.filterDrawer.closeEndDrawer()
            else -> super.onBackPressed()
        }
    }

    override fun onDrawerClosed() {
        binding.filterDrawer.closeEndDrawer()
    }

    private fun setupDrawerListener() {
        // A separate DrawerLayout listener, used only to record an analytics event each time the
        // drawer finishes opening.
        binding.filterDrawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                Analytics.track(PipelineFilterOpened())
            }
        })
    }

    private fun openDealEditForCurrentStage() {

        // The stage is looked up by the pager position at the moment of the click, so the deal
        // goes to the stage that is visible.
        val stageId = stagesPagerAdapter.stageIdAt(binding.pipelineStagesPager.currentItem)

        DealEditActivity.startForStage(this, stageId)
    }
}
