/*
 * Supplies paged deal activity items to a RecyclerView, inflating a header row or an activity row
 * by view type. Each row is bound with the shared context, date formatter, click actions and swipe
 * decoration. DiffUtil treats items with the same groupedItemId as the same row and compares full
 * equality for content, so paging updates move or refresh rows instead of rebuilding them. The
 * decoration is passed to every activity holder so that its done checkbox can switch the
 * decoration's onDraw pass off.
 */
package com.jalvolor.presentation.overdue.activity

import analytics.AnalyticsFacade
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util2.LayoutIds
import com.jalvolor.presentation.overdue.OverdueItemActions
import com.jalvolor.utils.DateFormatter
import deals.DealActivityItem
import deals.DealItemType

class OverdueActivityAdapter(
    private val context: Context,
    private val analyticsManager: AnalyticsFacade,
    private val localeUtils: DateFormatter,
    private val activityListItemClickedListener: OverdueItemActions,
    private val swipeDecoration: ActivitySwipeDecoration,
    diffCallback: DiffUtil.ItemCallback<DealActivityItem> = ActivityDiffCallback
) : PagingDataAdapter<DealActivityItem, RecyclerView.ViewHolder>(diffCallback) {

    object ActivityDiffCallback : DiffUtil.ItemCallback<DealActivityItem>() {
        /**
         * Two items count as the same row when groupedItemId matches, even if other fields
         * changed.
         */
        override fun areItemsTheSame(oldItem: DealActivityItem, newItem: DealActivityItem) =
            oldItem.groupedItemId == newItem.groupedItemId

        /**
         * Contents count as equal only when the items are equal, so a change in other fields of the
         * same item is reported as a content change.
         */
        override fun areContentsTheSame(oldItem: DealActivityItem, newItem: DealActivityItem) =
            oldItem == newItem
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the ACTIVITY type gets an activity row; every other view type is inflated as a
        // header.
        return if (viewType == DealItemType.ACTIVITY.typeIntValue) {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.ACTIVITY_ITEM, parent, false)
            OverdueActivityViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.list_header, parent, false)
            HeaderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing to bind for RecyclerView.NO_POSITION
        if (position == RecyclerView.NO_POSITION) return

        // The casts below hold only while getItemViewType returns the same type that chose the
        // holder in onCreateViewHolder.
        when (getItemViewType(position)) {
            DealItemType.HEADER.typeIntValue -> {
                val headerHolder = holder as HeaderViewHolder
                // getItem returns null for a placeholder that has not loaded yet, and in that case
                // the holder is left as it was.
                getItem(position)?.let { headerHolder.bind(it, context) }
            }

            else -> {
                val activityHolder = holder as OverdueActivityViewHolder
                getItem(position)?.let {
                    activityHolder.bind(
                        it,
                        context,
                        localeUtils,
                        activityListItemClickedListener,
                        swipeDecoration
                    )
                }
            }
        }
    }
}
