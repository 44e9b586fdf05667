/*
 * Adds a product to a deal by reusing the deal-product edit screen, switched into CREATE mode with
 * its own title. Callers open it through start, which passes the product and deal ids as extras
 * and waits for a result. Cancelling records an analytics event built from the presenter's change
 * tracker, then returns RESULT_OK.
 */
package com.jalvolor.ui.activities.products.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.jalvolor.R
import com.jalvolor.analytics.event.unsorted.ProductAddedToDeal

import es.Analytics

import pg.CustomFieldEditPresenter

class DealProductAddActivity : DealProductEditActivity() {

    /**
     * Back saves the current inputs instead of discarding them, then returns true.
     */
    override fun handleBack(): Boolean {
        saveInputs()
        return true
    }

    override fun onCancel() {
        Analytics.track(ProductAddedToDeal(presenter.getChangeTracker()))

        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setMode(CustomFieldEditPresenter.EditMode.CREATE)
        setTitle(R.string.add_product)
    }
    companion object {

        fun start(activity: Activity, productSQLId: Long, dealSQLId: Long, requestCode: Int) {
            Intent(activity, DealProductAddActivity::class.java).apply {
                putExtra("product_sql_id", productSQLId)
                putExtra("deal_sql_id", dealSQLId)

                ActivityCompat.startActivityForResult(activity, this, requestCode, null)
            }
        }
    }
}
