/*
 * Shows a paged timeline in a RelativeLayout, with a RecyclerView, an empty view and an
 * inactive-lead view, one visible at a time. Its services come from the closest Kodein DI and feed
 * a TimelineContract built once at construction with the constructor's source. That contract,
 * wrapped with a TrialExpiredViewModel footer in a ConcatAdapter, is the list's adapter. A lambda
 * passed to the contract's i turns each load-state value into a call to updateVisibility. Callers
 * give a host through setOptions, pages through submitData, and call loadData to refresh.
 */
package com.jalvolor.presentation.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.analytics.event.Source
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.domain.recents.RecentsUseCase
import com.jalvolor.presentation.timeline.TimelineContract.TimelineHost
import com.jalvolor.repositories.UserRepository
import com.jalvolor.util.LocaleHelper
import com.jalvolor.util.OfflineUiUtil
import com.jalvolor.utils.NoteFormatterUtils
import dihelpers.DiLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Z_2
import model.TimelineItem
import monitoring.ErrorLogger
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.on
import remoteconfig.RemoteConfig
import resources.MenuIds
import router.Router
import uikit.ColorResources
import uikit.DimenResources
import uikit.ThemeUtils

class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    var source: Source = Source.DEAL_SOURCE,
) : RelativeLayout(context, attrs, defStyle), DIAware {

    /**
     * Kodein delegates resolve on first access; noteFormatter is looked up in the context of the
     * activity found from this view's context.
     */
    override val di: DI by DiLookup.closestDi(context)
    private val noteFormatter: NoteFormatterUtils by di.on(ThemeUtils.findActivity(context)).instance()
    private val userRepository: UserRepository by instance()
    private val router: Router by instance()
    private val localeHelper: LocaleHelper by instance()
    private val recentsUsecase: RecentsUseCase by instance()
    private val emptyView: View = LayoutInflater.from(context).inflate(TimelineLayouts.emptyView, this, false)
    /**
     * Despite its name, this view comes from leadInactiveView and is shown only when the list is
     * empty and the lead is known to be inactive.
     */
    private val progressView: View = LayoutInflater.from(context).inflate(TimelineLayouts.leadInactiveView, this, false)
    private val remoteConfig: RemoteConfig by instance()
    private val offlineUiUtil: OfflineUiUtil by instance()

    private var itemClickListener: TimelineHost? = null
    /**
     * Null means unknown and is treated like an active lead in updateVisibility.
     */
    private var isLeadActive: Boolean? = null

    private var viewModel: TimelineContract = TimelineContract(noteFormatter, userRepository, router, source, localeHelper, remoteConfig)
    /**
     * Initializers run in declaration order, so createRecyclerView can use viewModel, emptyView,
     * progressView and itemClickListener only because they are declared above this line.
     */
    private var mRecyclerView: RecyclerView = createRecyclerView(attrs, defStyle)

    private fun createRecyclerView(attrs: AttributeSet?, defStyle: Int): RecyclerView {
        val recyclerView = RecyclerView(context, attrs, defStyle).apply {
            id = MenuIds.timelineList
            layoutManager = LinearLayoutManager(this@TimelineView.context, LinearLayoutManager.VERTICAL, false)
            // Adds listBottomSpace plus twice listBottomMargin to the bottom padding, e.g. 16 px +
            // 2 × 8 px = 32 px; clipToPadding false lets rows scroll through that space.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + getBottomPadding(this@TimelineView.context))
            clipToPadding = false
            setBackgroundColor(ThemeUtils.resolveColor(this@TimelineView.context, ColorResources.timelineBackground))
            visibility = View.GONE
        }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The footer's retry callback is the contract's retry.
        recyclerView.adapter = viewModel.createAdapter(TrialExpiredViewModel(viewModel::retry))

        val emptyViewId = MenuIds.timelineEmpty
        emptyView.id = emptyViewId
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val emptyViewParams: RelativeLayout.LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        emptyViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        // A click does nothing until setOptions has given a host.
        emptyView.findViewById<TextView>(TimelineIds.emptyViewAction).setOnClickListener {
            itemClickListener?.onEmptyViewActionClicked()
        }

        viewModel.i {
            // Empty case: e().f() is NotLoading, a().a() is true and the contract has no items.
            val isExceptionWhenEmpty = it.e().f() is LoadState.NotLoading &&
                it.a().a() &&
                viewModel.getItemCount() < 1

            // Only with zero items does a Loading d() hide the list; with items already shown, the
            // list stays visible.
            val isRefreshAndEmpty = it.d() is LoadState.Loading && viewModel.getItemCount() < 1

            // If both flags are true, the empty branch wins because updateVisibility tests it
            // first.
            updateVisibility(isExceptionWhenEmpty, recyclerView, isRefreshAndEmpty)
        }
        return recyclerView
    }

    @JvmOverloads
    fun loadData(source: Source? = null) {
        // A null source keeps the contract's current one.
        source?.let { viewModel.setSource(it) }
        viewModel.k()

        // k runs once right away and again only if syncRecents succeeds; any exception is logged
        // and the first result stands.
        CoroutineScope(Z_2.b()).safeLaunch {
            try {
                recentsUsecase.syncRecents()
                viewModel.k()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
    }

    /**
     * The view keeps its own copy of isLeadActive for updateVisibility; the change shows at the
     * next load-state callback, not at once.
     */
    fun setOptions(onItemClickListener: TimelineHost?, isLeadActive: Boolean?) {
        itemClickListener = onItemClickListener
        viewModel.setItemClickListener(onItemClickListener)
        this.isLeadActive = isLeadActive
        viewModel.setLeadActive(isLeadActive)
    }

    suspend fun submitData(data: PagingData<TimelineItem>) {
        viewModel.submitData(data)
    }

    private fun getBottomPadding(context: Context): Int {
        return context.resources.getDimensionPixelSize(DimenResources.listBottomSpace) +
            context.resources.getDimensionPixelSize(DimenResources.listBottomMargin) * 2
    }

    private fun updateVisibility(shouldShowEmptyView: Boolean, recyclerView: RecyclerView, shouldShowProgress: Boolean) {
        if (shouldShowEmptyView) {
            val leadActive = isLeadActive
            // Only an explicit false shows the inactive-lead view; null or true shows the empty
            // view.
            if (leadActive != null && leadActive != true) {
                emptyView.visibility = View.GONE
                progressView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.VISIBLE
                progressView.visibility = View.GONE
            }
            recyclerView.visibility = View.GONE
            itemClickListener?.setRefreshing(isRefreshing = false)
        } else if (shouldShowProgress) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.GONE
            progressView.visibility = View.GONE
            itemClickListener?.setRefreshing(isRefreshing = true)
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            progressView.visibility = View.GONE
            itemClickListener?.setRefreshing(isRefreshing = false)
        }
    }

    fun countItemsOfType(type: String): Int {
        // Counts items in n().f() whose type equals the given string; zero if none match.
        return viewModel.n().f().count { it.type == type }
    }

    /**
     * A member extension, so it can read offlineUiUtil. The offline check runs once, when the
     * adapter is built; if offline then, the footer never gets load-state updates.
     */
    fun TimelineContract.createAdapter(footer: LoadStateAdapter<*>): ConcatAdapter {
        if (!offlineUiUtil.isOffline()) {
            i {
                // The footer's k gets a() while d() is NotLoading, otherwise d() itself.
                footer.k(if (it.d() is LoadState.NotLoading) it.a() else it.d())
            }
        }
        return ConcatAdapter(this, footer)
    }
}
