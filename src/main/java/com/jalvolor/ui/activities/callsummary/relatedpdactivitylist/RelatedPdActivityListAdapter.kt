/*
 * Feeds a fixed list of activity items into a RecyclerView. It inflates one row layout per item
 * and hands each row its item, the context and the click listener, whose callback takes an item
 * id.
 */
package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

import app.activitylist.ActivityItem
import app.activitylist.RelatedActivityViewHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util2.LayoutIds
import com.jalvolor.base.business.data.session.SessionTools

/**
 * Provides adapter for pdActivity list
 */
class RelatedPdActivityListAdapter(
    private val context: Context,
    private val session: SessionTools,
    private val pdActivityList: List<ActivityItem>,
    private val relatedPdActivityItemClickListener: RelatedPdActivityItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return pdActivityList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            LayoutIds.relatedPdActivityItem, parent, false
        )
        // Every row is created as a RelatedActivityViewHolder, which is what lets onBindViewHolder
        // cast the holder without checking its type.
        return RelatedActivityViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position of -1 (RecyclerView.NO_POSITION) is skipped, so the list is never indexed
        // with it.
        if (position != -1) {
            (holder as RelatedActivityViewHolder).bind(
                pdActivityList[position],
                context,
                relatedPdActivityItemClickListener
            )
        }
    }
}
