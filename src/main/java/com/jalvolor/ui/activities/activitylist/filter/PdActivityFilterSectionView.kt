/*
 * RecyclerView that accepts only a PdActivityFilterAdapter, set through bind, which also stores
 * the section type and session.
 */
package com.jalvolor.ui.activities.activitylist.filter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.ui.activities.activitylist.viewmodel.ActivitySectionType
import session.Session

class PdActivityFilterSectionView(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(context, attrs) {

    private var sectionType: ActivitySectionType? = null
    private var session: Session? = null

    fun bind(
        adapter: PdActivityFilterAdapter,
        activitySectionType: ActivitySectionType,
        session: Session,
    ) {
        super.setAdapter(adapter)

        this.sectionType = activitySectionType
        this.session = session
    }

    /**
     * Throws if called before bind, because the adapter is then null.
     */
    @Suppress("unchecked_cast") // secured by setAdapter method, cast for convenience
    fun getAdapterCUI() = super.getAdapter() as PdActivityFilterAdapter

    /**
     * Rejects every other assignment path, so the only adapter installed is the one bind passes to
     * super.setAdapter. That keeps the cast in getAdapterCUI valid.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        throw IllegalArgumentException("provide adapter of type " + PdActivityFilterAdapter::class.java.canonicalName)
    }
}
