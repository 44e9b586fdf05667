/*
 * Vertical list for one filter section. It accepts only an EmailThreadFilterAdapter, so callers
 * can reach updateSelection without casting.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EmailFilterSectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
    }

    // Only filter adapters are accepted, anything else is ignored
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        if (adapter is EmailThreadFilterAdapter) {
            super.setAdapter(adapter)
        }
    }

    /**
     * If this is called before an adapter has been set, the cast of null throws, so setAdapter
     * must run first.
     */
    override fun getAdapter(): EmailThreadFilterAdapter {
        return super.getAdapter() as EmailThreadFilterAdapter
    }
}
