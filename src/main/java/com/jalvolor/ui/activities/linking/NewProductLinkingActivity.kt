/*
 * Shows a searchable, paged list of products for one deal and, when a product is picked, opens the
 * product add screen for that deal; any result from that screen closes this one. onCreate reads
 * the deal id from the intent, gives it to the view model, and observes refreshing state, paging
 * data and currency. The adapter is only built once a non-null currency arrives, and paging data
 * that comes before then is not submitted anywhere. Search changes are stored, passed to both
 * adapter and view model, and reset the empty view to its default type.
 */
package com.jalvolor.ui.activities.linking

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import base.BaseActivity

import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.di.screen.productLinkingModule
import com.jalvolor.models.Currency
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.linking.viewmodel.NewProductLinkingViewModel
import com.jalvolor.ui.activities.products.edit.DealProductAddActivity
import com.jalvolor.ui.views.other.CustomSearchView
import com.jalvolor.util.formatter.MonetaryFormatter

import com.jalvolor.ui.activities.linking.ActivityBinding
import com.jalvolor.ui.activities.linking.ToolbarBinding

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

import products.Product

import views.setVisible

class NewProductLinkingActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    ItemSelectionListener<Product> {
    private lateinit var binding: ActivityBinding

    private lateinit var bindingToolbar: ToolbarBinding

    /**
     * Created on first access, which is the first observe call in onCreate, using the factory
     * taken straight from the DI container.
     */
    private val viewModel: NewProductLinkingViewModel by
        lazy {
            ViewModelProviders.of(
                this,
                di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory,
            ).get(NewProductLinkingViewModel::class.java)
        }

    private val monetaryFormatter: MonetaryFormatter by instance()

    var adapter: ProductLinkingAdapter? = null
        private set

    private val searchHintRes: Int = com.jalvolor.R.string.search_products
    /**
     * Kept so that handleDeal can resend the current query to a freshly built adapter.
     */
    private var searchConstraint = SearchConstraint.EMPTY

    /**
     * Bundle.getLong returns 0 for a missing key, so the exception is thrown only when the intent
     * or its extras are null, not when the extra itself is absent.
     */
    private val dealId: Long by lazy {
        intent?.extras?.getLong(ARG_DEAL_SQL_ID)
            ?: throw IllegalArgumentException("The DealID should be provided")
    }

    override fun getDiModule(): DI.b_2.() -> Unit = productLinkingModule()

    /**
     * The adapter may still be null here, so only the view model receives the query until a
     * currency has arrived.
     */
    private fun applySearchConstraint(searchConstraint: SearchConstraint) {
        this.searchConstraint = searchConstraint
        adapter?.setSearchConstraint(searchConstraint)
        viewModel.setSearchQuery(searchConstraint.toString())
        showDefaultEmptyState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        bindingToolbar = ToolbarBinding.bind(binding.root)
        setContentView(binding.root)

        setupToolbar()

        binding.fragmentList.list.layoutManager = LinearLayoutManager(this)

        viewModel.refreshingState().observe(this) { handleRefreshing(it) }
        viewModel.productsPagingData().observe(this) { handlePagingData(it) }
        viewModel.currency().observe(this) { handleDeal(it) }
        // Sent after the three observers are registered, so the view model's responses reach the
        // handlers above.
        viewModel.setDealId(dealId)

        binding.fragmentList.refreshLayout.setOnRefreshListener(this@NewProductLinkingActivity)

        bindingToolbar.searchView.setSearchHint(searchHintRes)
        bindingToolbar.searchView.setOnConstraintChangeListener(
            object : CustomSearchView.OnConstraintChangeListener {
                override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                    // Hops to the UI thread because applying a constraint touches the adapter and
                    // the empty view.
                    runOnUiThread { applySearchConstraint(searchConstraint) }
                }
            },
        )
    }

    /**
     * Each call replaces the adapter and starts a new collector in lifecycleScope, so a second
     * non-null currency rebuilds the list from scratch.
     */
    private fun initAdapter(currency: Currency?) {
        adapter =
            ProductLinkingAdapter(
                currency = currency,
                monetaryFormatter = monetaryFormatter,
            )
        adapter?.setItemSelectionListener(this@NewProductLinkingActivity)

        binding.fragmentList.list.adapter = adapter
        lifecycleScope.launch {
            adapter?.loadStateFlow?.collect {
                // Only the refresh load drives the spinner, so appending further pages does not
                // show it.
                setRefreshing(it.refresh is LoadState.Loading)

                // With zero items, for example after a search that matches nothing, the list is
                // hidden and the empty view is shown instead.
                binding.fragmentList.list.setVisible(adapter?.itemCount != 0)
                binding.fragmentList.empty.setVisible(adapter?.itemCount == 0)
            }
        }
    }

    private fun handleRefreshing(refreshing: Boolean) {
        setRefreshing(refreshing)
    }

    private fun handlePagingData(pagingData: PagingData<Product>) {
        lifecycleScope.launch {
            // submitData suspends while this generation of data is active, so it runs in its own
            // coroutine; it does nothing if the adapter is still null.
            adapter?.submitData(pagingData)
        }
    }

    private fun handleDeal(currency: Currency?) {
        // A null currency is ignored, leaving no adapter until a non-null one arrives.
        if (currency == null) return
        initAdapter(currency)
        // Resending the current query makes the view model emit paging data again, now for the new
        // adapter.
        viewModel.setSearchQuery(searchConstraint.toString())
    }

    private fun setupToolbar() {
        setSupportActionBar(bindingToolbar.toolbar)
        if (supportActionBar != null) {
            val drawable =
                ContextCompat.getDrawable(
                    this,
                    com.jalvolor.R.drawable.ic_arrow_back,
                )
            bindingToolbar.toolbar.navigationIcon = drawable
        }
    }

    private fun showDefaultEmptyState() {
        setEmptyViewType(EmptyView.Type.DEFAULT)
    }

    /**
     * Swipe to refresh reloads the adapter's data and does nothing before the adapter exists.
     */
    override fun onRefresh() {
        adapter?.refresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // Any result from the product add screen closes this screen with the same result code.
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        setResult(resultCode)
        finish()
    }

    fun setEmptyViewType(type: EmptyView.Type) {
        binding.fragmentList.empty.setType(type)
    }

    fun setRefreshing(refreshing: Boolean) {
        binding.fragmentList.refreshLayout.isRefreshing = refreshing
    }

    override fun onProductSelected(item: Product) {
        // A product with a null id is passed on as 0.
        DealProductAddActivity.start(this, item.id ?: 0L, dealId, 0)
    }

    companion object {
        private const val ARG_DEAL_SQL_ID = "ARG_DEAL_SQL_ID"

        /**
         * A null requestCode starts the screen without expecting a result; otherwise it is started
         * for a result with that code.
         */
        fun start(
            activity: Activity,
            dealId: Long,
            requestCode: Int?,
        ) {
            Intent(
                activity,
                NewProductLinkingActivity::class.java,
            ).apply {
                putExtra(ARG_DEAL_SQL_ID, dealId)
            }.also {
                if (requestCode == null) {
                    ContextCompat.startActivity(activity, it, null)
                } else {
                    ActivityCompat.startActivityForResult(activity, it, requestCode, null)
                }
            }
        }
    }
}
