/*
 * Shows the products linked to a deal and reloads them from DealProductListViewModel on every
 * resume. It switches between loading, list and error views as productsState changes. The deal id
 * comes from DealScreenArgs; the floating button opens product linking, and tapping a row opens
 * DealProductEditActivity for a result with request code 1. A successful edit that reports a
 * removal sets wasProductRemoved, which is passed to each later load, and a closeEvent from the
 * view model finishes the screen.
 */
package com.jalvolor.ui.activities.products

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.base.presentation.extensions.setUpToolbar
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.di.screen.ScreenDiModule
import com.jalvolor.ui.activities.linking.NewProductLinkingActivity
import com.jalvolor.ui.activities.products.edit.DealProductEditActivity
import com.jalvolor.ui.views.adapters.DealProductListAdapter
import databinding.ActivityDealProductListBinding
import deal.DealScreenArgs
import decorations.ListDividerDecoration
import entities.DealProduct
import java.lang.ref.WeakReference
import org.kodein.di.DI
import org.kodein.di.instance
import screenargs.getScreenArgs
import visibility.hide
import visibility.show

/**
 * Activity for representing a list of {@link DealProduct}.
 * Offers possibility to edit a product or start a new linking activity.
 */
class DealProductListActivity : BaseActivity(), DealProductListAdapter.OnDealProductItemClickListener {
    /**
     * Held weakly and handed to each new adapter as its click listener, so row clicks come back to
     * onDealProductClick.
     */
    private val activityRef = WeakReference(this)

    private val viewModel: DealProductListViewModel by instance()

    private val companyFeaturesUseCase: UserSelfStorageHelper by instance()

    private lateinit var binding: ActivityDealProductListBinding

    /**
     * Set in onActivityResult; Android delivers the result before onResume, so the reload that
     * follows already passes true.
     */
    private var wasProductRemoved: Boolean = false

    override fun provideDiModule(): DI.Builder.() -> Unit {
        return ScreenDiModule.screenModule()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDealProductListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbarDealProductsList.setUpToolbar(this, R.drawable.ic_arrow_back, R.color.black)

        binding.fabDealProductsList.setOnClickListener {
            val dealId = getScreenArgs<DealScreenArgs>(this).dealId
            NewProductLinkingActivity.start(this, dealId, null)
        }

        // Only SUCCESS and FAIL change the views; any other status leaves the loading layout from
        // loadProducts as it is.
        viewModel.productsState.i(this) { state ->
            when (state.status) {
                ProductsStatus.SUCCESS -> {
                    val products = state.products
                    // A null currency becomes an empty string so the adapter always receives a
                    // String.
                    val dealCurrency = state.currency ?: ""
                    displayProducts(products, dealCurrency)
                }
                ProductsStatus.FAIL -> {
                    showError()
                }
                else -> {
                }
            }
        }
        viewModel.closeEvent.i(this) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the one used in onDealProductClick, so only results from the product
        // edit screen count here.
        val wasEditSuccess = requestCode == 1 && resultCode == RESULT_OK
        // Only the extra's presence is checked, not its value; once set, the flag stays true for
        // this activity instance.
        if (wasEditSuccess && data?.extras?.containsKey("arg_dealproduct_was_removed") == true) {
            wasProductRemoved = true
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        loadProducts()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home arrow behaves like the back key.
            super.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadProducts() {
        // Progress is shown and the list and info text hidden before the request, so each resume
        // starts from the loading layout.
        showLoading()
        val dealId = getScreenArgs<DealScreenArgs>(this).dealId
        viewModel.loadProducts(dealId, wasProductRemoved)
    }

    private fun displayProducts(products: List<DealProduct>, currencyCode: String) {
        bindProductList(products, currencyCode)
        binding.fabDealProductsList.u()
        hideLoading()
    }

    /**
     * Displays and binds product list with data.
     *
     * @param dealProducts list of deal products
     * @param dealCurrency currency code of deal
     */
    private fun bindProductList(dealProducts: List<DealProduct>, dealCurrency: String) {
        binding.recyclerDealProductsList.apply {
            // bindProductList runs on every successful load, and this check keeps dividers from
            // piling up across reloads.
            if (itemDecorationCount == 0) {
                addItemDecoration(ListDividerDecoration(context))
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // A fresh adapter is built for each load rather than updating the previous one.
            adapter = DealProductListAdapter(
                dealProducts,
                getSession(),
                dealCurrency,
                activityRef.get() as DealProductListAdapter.OnDealProductItemClickListener,
                companyFeaturesUseCase,
                getLocaleProvider()
            )
        }
        binding.recyclerContainerDealProductsList.show()
    }

    private fun showLoading() {
        binding.progressDealProductsList.show()
        binding.infoDealProductsList.hide()
        binding.recyclerContainerDealProductsList.hide()
        binding.fabDealProductsList.m()
    }

    private fun hideLoading() {
        binding.progressDealProductsList.hide()
    }

    private fun showError() {
        val errorTextView = binding.infoDealProductsList
        // The message depends on connectivity when the failure is shown: an offline device gets
        // the not-available text, otherwise the generic load-failure text.
        if (ConnectivityChecker(errorTextView.context).isOffline()) {
            errorTextView.setText(R.string.product_list_not_available_in_)
        } else {
            errorTextView.setText(R.string.loading_the_products_list_failed_)
        }
        errorTextView.show()
        hideLoading()
    }

    override fun onDealProductClick(dealProductId: Long) {
        DealProductEditActivity.startForResult(this, dealProductId, 1)
    }
}
