/*
 * Binds a section header row and gives the row its own lifecycle: CREATED when built, STARTED once
 * a spacer item is bound, so lifecycle-aware observers can act per row.
 */
package com.jalvolor.presentation.overdue.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import deals.DealListItem
import deals.DealSpacerItem
import java.util.Locale
import app.resources3.ResourceIds
import app.util2.ViewIds

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        // A holder that is never bound with a spacer item stays CREATED.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private fun bindTitle(title: String, itemsCount: Int) {
        val fullLabel = "$title $itemsCount"
        itemView.findViewById<TextView>(ViewIds.headerTitle).text = fullLabel.uppercase(Locale.getDefault())
    }

    fun bind(header: DealListItem, context: Context) {
        if(header is DealSpacerItem) {
            // Offset 0 chooses the first-section title and any other offset the shared one, so the
            // title "Overdue" with count 3 shows as "OVERDUE 3".
            if (header.offset == 0) bindTitle(context.getString(ResourceIds.firstHeaderTitle), header.count)
            else bindTitle(context.getString(ResourceIds.otherHeaderTitle), header.count)

            // Items that are not spacers leave both the text and the lifecycle unchanged.
            lifecycleRegistry.markState(Lifecycle.State.STARTED)
        }
    }
}
