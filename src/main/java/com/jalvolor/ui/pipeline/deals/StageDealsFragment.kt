/*
 * A fragment that shows the deals of one pipeline stage. It reads the stage id, name and
 * first-stage flag from its arguments and uses the id and flag to build its DI module. Each time
 * it resumes it loads either local data or a fresh list, then the header sum, on the provider's
 * dispatcher. It observes the presenter's header and list LiveData and the activity-shared reset
 * event, and renders them. A PipelineEvent from EventBus, received only between onStart and
 * onStop, triggers a reload.
 */
package com.jalvolor.ui.pipeline.deals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.logger.TimeLogger
import com.jalvolor.common.util.OfflineException
import com.jalvolor.datasource.local.SessionPreferencesDatasource
import com.jalvolor.di.screen.StageDealsDi
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.ui.activities.pipeline.PipelineEvent
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.fragments.BaseFragment
import com.jalvolor.ui.pipeline.PipelinePresenter
import com.jalvolor.ui.pipeline.PipelinePresenterImpl
import com.jalvolor.ui.pipeline.exceptions.NoDataFoundAtFirstStageException
import com.jalvolor.ui.pipeline.exceptions.NoDataFoundForFilterException
import com.jalvolor.util.OfflineUiUtil
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import databinding.StageDealsBinding
import extensions.hide
import extensions.show
import localization.Strings
import states.DealsHeaderState
import states.DealsListState
import states.DealsPage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import resource.Resource
import snackbar.SnackBarHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates

/**
 * Shows the list of deals of a single pipeline stage.
 */
class StageDealsFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so each stage fragment gets its own presenter instance, created
     * lazily through the injected factory.
     */
    private val presenter: StageDealsPresenter by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<ViewModelFactory>(),
        ).get(StageDealsPresenterImpl::class.java)
    }

    // Shared with the hosting activity
    private val pipelineViewModel: PipelinePresenter by lazy {
        // Scoped to the activity, so every fragment that asks for it through the same activity
        // shares one instance and sees the same reset events.
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<ViewModelFactory>(),
        ).get(PipelinePresenterImpl::class.java)
    }

    private val contextProvider: CoroutineContextProvider by instance()
    private val timeLogger: TimeLogger by instance()
    private val offlineUiUtil: OfflineUiUtil by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val sessionPreferencesDatasource: SessionPreferencesDatasource by instance()

    /**
     * Reading this before onCreate assigns it throws IllegalStateException; createDi reads it, so
     * the DI module can only be built after onCreate has run.
     */
    private var stageId by Delegates.notNull<Long>()
    private var stageName: String? = null
    private var isFirstStage = false
    private var binding: StageDealsBinding? = null

    private lateinit var recyclerAdapter: DealsAdapter

    /**
     * Binds this fragment's stage id and first-stage flag into the screen module, so its
     * dependencies are resolved for this stage.
     */
    override fun createDi(): DI.Builder.() -> Unit = StageDealsDi.module(
        stageId,
        isFirstStage,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must be created through newInstance; without arguments it fails immediately
        // instead of showing an unknown stage.
        val args = arguments ?: throw IllegalArgumentException("arguments cannot be null")
        // A missing key yields 0 here and false for the flag, because these are the Bundle
        // defaults.
        stageId = args.getLong(STAGE_ID)
        stageName = args.getString(STAGE_NAME)
        isFirstStage = args.getBoolean(IS_FIRST_STAGE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = StageDealsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every later use of binding goes through ?. so that view calls made after this point do
        // nothing.
        binding = null
    }

    private fun setupRecyclerView() {
        // Clicks open the deal screen; each row that becomes visible reports its position so the
        // presenter can decide whether to fetch the next page.
        recyclerAdapter = DealsAdapter(
            object : DealsAdapter.DealsAdapterListener {
                override fun onDealClicked(id: Long) {
                    ComposeNavigationActivity.start(requireActivity(), id, "pipeline view")
                }

                override fun onItemVisible(position: Int) {
                    presenter.loadNextPage(false, position)
                }
            },
            context,
            offlineUiUtil,
            sharedSessionPrefs,
        )
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding?.recyclerView?.adapter = recyclerAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: PipelineEvent) {
        // EventBus delivers this on the main thread, and the reload is moved onto the provider's
        // dispatcher.
        lifecycleScope.launch {
            withContext(contextProvider.dispatcher()) {
                presenter.reloadDeals()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        timeLogger.start()
        // Tied to the view lifecycle, so the work is cancelled when the view is destroyed; the
        // header load starts only after the list call returns.
        viewLifecycleOwner.lifecycleScope.launch(contextProvider.dispatcher()) {
            if (sessionPreferencesDatasource.shouldUseLocalData()) {
                presenter.loadLocalData()
            } else {
                presenter.refresh()
            }
            presenter.loadHeader()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so PipelineEvents reach this fragment only
        // while it is started, and register and unregister stay paired.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupRecyclerView must run before the observers are attached, because the list and reset
        // handlers use the lateinit recyclerAdapter.
        binding?.header?.setup(stageName)
        setupRecyclerView()

        presenter.headerState().observe(viewLifecycleOwner) { state -> onHeaderStateChanged(this, state) }
        presenter.listState().observe(viewLifecycleOwner) { state -> onListStateChanged(this, state) }
        pipelineViewModel.resetEvent().observe(viewLifecycleOwner) { event -> handleResetEvent(this, event) }

        binding?.swipeRefreshLayout?.setOnRefreshListener { onRefreshRequested(this) }
        binding?.emptyView?.setListener(
            object : EmptyView.Listener {
                override fun onRetry() {
                    // Retry reloads the whole pipeline through the shared activity model, not just
                    // this stage.
                    pipelineViewModel.reloadPipeline()
                }
            },
        )
    }

    private fun showEmptyState(e: Exception) {
        // Any exception without a specific mapping, such as a server error, falls back to the
        // other-stages empty type.
        val emptyTypeToShow = when (e) {
            is OfflineException -> EmptyView.Type.PIPELINE_OFFLINE
            is NoDataFoundForFilterException -> EmptyView.Type.PIPELINE_FILTER
            is NoDataFoundAtFirstStageException -> EmptyView.Type.PIPELINE_FIRST_STAGE
            else -> EmptyView.Type.PIPELINE_OTHER_STAGES
        }

        // When offline with rows already shown, the list is kept and only a snackbar appears; for
        // example, with 5 deals shown an OfflineException gives a snackbar, while with 0 rows it
        // gives the offline empty view.
        if (emptyTypeToShow == EmptyView.Type.PIPELINE_OFFLINE && recyclerAdapter.itemCount != 0) {
            SnackBarHelper.showSnackBar(Strings.offlineMessage)
        } else {
            binding?.emptyView?.setType(emptyTypeToShow)
            binding?.emptyView?.show()
            binding?.recyclerView?.hide()
        }
    }

    private fun showDeals(page: DealsPage) {
        recyclerAdapter.submitList(page.deals)
        binding?.emptyView?.hide()
        binding?.recyclerView?.show()
    }

    private fun handleListState(state: DealsListState) {
        // The error is consumed once through getIfNotHandled, so a re-emitted state does not show
        // it again; the data is read with peek, so it is re-applied on every emission.
        binding?.swipeRefreshLayout?.isRefreshing = state.isRefreshing
        state.error?.getIfNotHandled()?.let(::showEmptyState)
        state.data?.peek()?.let(::showDeals)
    }

    private fun handleHeaderState(state: DealsHeaderState) {
        binding?.header?.setLoading(state.isLoading)
        // A header error that has not been handled yet clears the shown sum once; the loading flag
        // is applied on every state.
        if (state.error?.getIfNotHandled() != null) {
            binding?.header?.clearDealSum()
        }
        state.data?.peek()?.let { dealSum ->
            binding?.header?.showDealSum(dealSum.total, dealSum.dealCount)
        }
    }

    companion object {
        private const val STAGE_ID: String = "stageId"
        private const val STAGE_NAME: String = "stageName"
        private const val IS_FIRST_STAGE: String = "isFirstStage"

        fun newInstance(
            stageId: Long,
            stageName: String?,
            isFirstStage: Boolean,
        ): StageDealsFragment = StageDealsFragment().apply {
            // These keys must match the ones read in onCreate.
            arguments = Bundle().apply {
                putLong(STAGE_ID, stageId)
                putString(STAGE_NAME, stageName)
                putBoolean(IS_FIRST_STAGE, isFirstStage)
            }
        }

        private fun handleResetEvent(
            fragment: StageDealsFragment,
            event: Resource<Boolean>?,
        ) {
            // The observed LiveData may hold null, which is ignored.
            event ?: return

            // Only an unhandled true value clears the sum and the list; false or already-handled
            // events leave the screen unchanged.
            if (event.getIfNotHandled() == true) {
                fragment.binding?.header?.clearDealSum()
                fragment.recyclerAdapter.submitList(emptyList())
            }
        }

        private fun onRefreshRequested(fragment: StageDealsFragment) {
            // Restarting the timer makes the measurement cover this pull-to-refresh.
            fragment.timeLogger.restart()
            fragment.presenter.refresh()
        }

        /**
         * The companion helpers take the fragment explicitly and drop null states before
         * delegating to the instance handlers.
         */
        private fun onHeaderStateChanged(fragment: StageDealsFragment, state: DealsHeaderState?) {
            state ?: return
            fragment.handleHeaderState(state)
        }

        private fun onListStateChanged(fragment: StageDealsFragment, state: DealsListState?) {
            state ?: return
            fragment.handleListState(state)
        }
    }
}
