/*
 * Deal-specific linking screen on top of BaseDealLinkingActivity: it supplies the title, icon, a
 * cursor-backed adapter, the result key and empty-state rules, while searches run through
 * DealLinkingViewModel, whose loading state drives setLoading. launch passes optional person and
 * organization ids and a source, and always sets wait_for_jalvolor_id to true. openDealEditor
 * forwards these to DealEditActivity with request code 1, and onActivityResult turns a successful
 * result for that code into onItemSelected. Analytics events are tracked only when sourceId is
 * non-null.
 */
package com.jalvolor.ui.activities.linking

import analytics.Analytics
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.jalvolor.R
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.analytics.event.link.LinkToOpened
import com.jalvolor.analytics.event.link.LinkToSelected
import com.jalvolor.analytics.event.link.LinkType
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.data.repository.local.datasource.sqlite.DealsDataSource
import com.jalvolor.ui.activities.dealedit.DealEditActivity
import com.jalvolor.ui.activities.linking.viewmodel.DealLinkingViewModel
import deals.DealsAdapter
import deals.DealsListAdapter
import org.kodein.di.direct
import org.kodein.di.instance

class DealLinkingActivity : BaseDealLinkingActivity() {

    companion object {
        /**
         * Each optional argument is written only when non-null; the source is stored as its value
         * string, which onCreate reads back.
         */
        fun launch(activity: Activity,
                   requestCode: Int,
                   personSqlId: Long?,
                   orgSqlId: Long?,
                   source: LinkSource?) {

            val intent = Intent(activity, DealLinkingActivity::class.java)
            personSqlId?.let { intent.putExtra("person_sql_id", it) }
            orgSqlId?.let { intent.putExtra("org_sql_id", it) }
            source?.let { intent.putExtra("source", it.value) }
            intent.putExtra("wait_for_jalvolor_id", true)

            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }

    /**
     * Resolved once through the DI-supplied factory and cast to the deal-specific view model.
     */
    private val viewModel: DealLinkingViewModel by lazy {
        ViewModelProviders.of(
            this,
            di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        )
            .get(DealLinkingViewModel::class.java)
    }

    private val dealsDataSource: DealsDataSource by instance<DealsDataSource>()

    override val titleRes = R.string.search_deals
    override val icon: Drawable? by lazy {
        ContextCompat.getDrawable(this, R.drawable.ic_new_button_deal)
    }

    override val adapter: DealsAdapter by lazy {
        // Built once, with the cursor returned on that first access.
        DealsListAdapter(this, cursor, styleProvider)
    }
    override val cursor: Cursor
        get() = dealsDataSource.queryDeals(searchQuery)
    /**
     * Extra name for the selected deal id, the same name read back in onActivityResult.
     */
    override val key: String = "DEAL_SQL_ID"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Link type and source are set before sourceId is read below.
        setLinkType(LinkType.DEAL.value)
        setSource(intent.getStringExtra("source"))

        sourceId?.let {
            Analytics.track(
                LinkToOpened(
                    sourceId = it,
                    linkType = LinkType.DEAL.value
                )
            )
        }
        // Loading changes from the view model drive the base class's loading indicator.
        viewModel.loading.observe(this) { onLoadingChanged(it) }
    }

    override fun setupExtraViews() {
    }

    override fun updateEmptyState() {
        // A non-empty query always gives DEALS_NOTHING_FOUND; with an empty query, online gives
        // DEALS_LIST and offline gives DEALS_OFFLINE.
        val type = if (searchQuery.toString().isNotEmpty()) {
            EmptyView.Type.DEALS_NOTHING_FOUND
        } else {
            if (ConnectivityChecker(applicationContext).isOnline()) {
                EmptyView.Type.DEALS_LIST
            } else {
                EmptyView.Type.DEALS_OFFLINE
            }
        }

        showEmptyState(type)
    }

    override fun openDealEditor() {
        intent.extras?.let {
            // Bundle.getLong returns 0 when an id was not passed; with no extras at all the editor
            // is not opened. Request code 1 is the one onActivityResult handles.
            val personSqlId = it.getLong("person_sql_id")
            val orgSqlId = it.getLong("org_sql_id")
            val waitForJalvolorId = it.getBoolean("wait_for_jalvolor_id")
            DealEditActivity.openEditor(this, searchQuery.toString(), 1, personSqlId, orgSqlId, waitForJalvolorId)
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        setLoading(loading)
    }

    override fun performSearch() {
        // Searching goes through the view model, not the cursor getter.
        viewModel.search()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes, or results that are not OK, are ignored here; a missing
        // deal id falls back to 0L before onItemSelected.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sourceId?.let {
                Analytics.track(
                    LinkToSelected(
                        sourceId = it,
                        linkType = LinkType.DEAL.value,
                        isNew = true
                    )
                )
            }
            onItemSelected(data?.getLongExtra("DEAL_SQL_ID", 0L) ?: 0L)
        }
    }

}
