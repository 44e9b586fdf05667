/*
 * Lets the user pick a deal from a segmented list and hands the choice back to the calling
 * activity as a result. Callers start it through launch with optional suggested deal ids and a
 * thread id, which are read lazily from the intent and passed into the DI screen module. The view
 * model comes from the DI-supplied factory and is also the adapter's listener. setupViews observes
 * its LiveData: deals refill the list, scrollToTop arms a flag that the next deals update uses,
 * and both dealSelected and a request-code-1 child result end in finishWithResult, while search
 * changes and near-end scrolling go back to the view model.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import adapters.SegmentedDealsAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.di.screen.ScreenModules
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.SegmentedDealLinkingViewModel
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.SegmentedDealLinkingViewModelImpl
import com.jalvolor.ui.views.other.CustomSearchView
import databinding.ActivitySegmentedDealLinkingBinding
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class SegmentedDealLinkingActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SUGGESTED_DEALS_IDS = "suggested_deals_ids"
        private const val EXTRA_THREAD_ID = "thread_id"

        /**
         * Starts this screen for a result and puts each extra only when its argument is non-null,
         * so an omitted value leaves no key in the intent.
         */
        fun launch(
            activity: Activity,
            requestCode: Int,
            suggestedDeals: LongArray? = null,
            threadId: Long? = null
        ) {
            val intent = Intent(activity, SegmentedDealLinkingActivity::class.java)

            suggestedDeals?.let {
                intent.putExtra(EXTRA_SUGGESTED_DEALS_IDS, it)
            }

            threadId?.let {
                intent.putExtra(EXTRA_THREAD_ID, it)
            }

            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }

    /**
     * Read on first access from the launch intent, and null when the intent carries no extras
     * bundle.
     */
    private val suggestedDeals: LongArray? by lazy { intent.extras?.getLongArray(EXTRA_SUGGESTED_DEALS_IDS) }
    private val threadId: Long? by lazy { intent.extras?.getLong(EXTRA_THREAD_ID) }

    private lateinit var binding: ActivitySegmentedDealLinkingBinding

    /**
     * Resolved once through the factory that DI supplies, so every access returns the same view
     * model instance.
     */
    private val viewModel: SegmentedDealLinkingViewModel by lazy {
        ViewModelProviders.of(
            this,
            di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        )
            .get(SegmentedDealLinkingViewModelImpl::class.java)
    }

    override fun createDiModule(): DI.Builder.() -> Unit {
        // The lazily read extras are handed to the screen module here, so DI depends on the launch
        // intent.
        return ScreenModules.create(application, suggestedDeals, threadId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful result for request code 1 is passed on as a new deal (isNew true,
        // isFromSuggestions false); a missing DEAL_SQL_ID gives 0L, and a null intent gives null.
        // Any other result goes to the base class.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finishWithResult(data?.getLongExtra("DEAL_SQL_ID", 0L), true, false)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySegmentedDealLinkingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Navigation hands off to back handling instead of setting a result itself.
        binding.segmentedToolbar.setNavigationOnClickListener {
            onCloseClicked(it)
        }

        setupViews()
    }

    private fun onConfirmClicked(view: View) {
        // The view model receives this activity and handles the confirmation.
        viewModel.confirmSelection(this)
    }

    private fun onCloseClicked(view: View) {
        onBackPressed()
    }

    private fun showEmptyView(type: EmptyView.Type) {
        binding.emptyView.setType(type)
        binding.emptyView.visibility = android.view.View.VISIBLE
    }

    /**
     * Packs the selection into a RESULT_OK intent; the thread id comes from the view model, not
     * from the launch extra.
     */
    private fun finishWithResult(dealSqlId: Long?, isNew: Boolean, isFromSuggestions: Boolean) {
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("DEAL_SQL_ID", dealSqlId)
                .putExtra("thread_id", viewModel.threadIdForResult())
                .putExtra("IS_NEW", isNew)
                .putExtra("IS_FROM_SUGGESTIONS", isFromSuggestions)
        )
        // Called after setResult, so the caller receives the extras set above.
        this.finish()
    }

    private fun setupViews() {
        val adapter = SegmentedDealsAdapter(styleProvider, lifecycleOwner)
        // Item events from the list go straight to the view model.
        adapter.listener = viewModel
        binding.dealsList.layoutManager = LinearLayoutManager(this)
        binding.dealsList.adapter = adapter

        // Flag shared by two observers: scrollToTop arms it, and the next non-null deals emission
        // scrolls to position 0 after setDeals and clears it, so the jump happens once the new
        // data is in the adapter.
        var scrollToTop = false

        viewModel.deals.observe(
            this,
            {
                if (it != null) {
                    adapter.setDeals(it)
                    if (scrollToTop) {
                        binding.dealsList.scrollToPosition(0)
                        scrollToTop = false
                    }
                }
            }
        )

        viewModel.scrollToTop.observe(
            this,
            {
                // Only arms the flag; false or null leave an earlier pending scroll in place.
                if (it == true) {
                    scrollToTop = true
                }
            }
        )

        viewModel.dealSelected.observe(
            this,
            {
                // Null emissions are ignored; a pick from the list is reported as not new, and the
                // view model's isFromSuggestions is kept.
                if (it != null) {
                    finishWithResult(it.dealId, false, it.isFromSuggestions)
                }
            }
        )

        viewModel.emptyState.observe(
            this,
            {
                // A null state hides the empty view, and any type shows it with that type.
                if (it == null) {
                    binding.emptyView.visibility = android.view.View.GONE
                } else {
                    showEmptyView(it)
                }
            }
        )

        // Asks for the next page when the last visible item is five from the end
        binding.dealsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Last visible position from the previous callback, starting at -1.
            private var previousLastVisible = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = binding.dealsList.layoutManager as LinearLayoutManager
                // With 40 items this fires once when the last visible position reaches or passes
                // 35, even if a fling skips over it.
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val threshold = adapter.itemCount - 5
                if (lastVisible >= threshold && previousLastVisible < threshold) {
                    viewModel.loadMore()
                }
                // Saved after the check, so loadMore runs only when the position crosses the
                // threshold, not on every scroll past it.
                previousLastVisible = lastVisible
            }
        })

        binding.searchView.setOnConstraintChangeListener(object : CustomSearchView.OnConstraintChangeListener {
            override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                viewModel.onSearchConstraintChanged(searchConstraint)
            }
        })

        binding.doneButton.setOnClickListener { view ->
            onConfirmClicked(view)
        }
    }
}
