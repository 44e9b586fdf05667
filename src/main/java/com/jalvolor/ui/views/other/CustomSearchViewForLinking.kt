/*
 * Keeps the search view behaviour with a different inflated layout, and lets callers set the
 * field's hint from a resource id, skipped when there is no field.
 */
package com.jalvolor.ui.views.other

import android.content.Context
import android.util.AttributeSet
import com.jalvolor.LayoutIds

class CustomSearchViewForLinking
@JvmOverloads
constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomSearchView(context, attrs, defStyleAttr) {

    override val layoutResId: Int
        get() = LayoutIds.customSearchViewForLinking

    fun setSearchHint(hint: Int) {
        getSearchEditText()?.setHint(hint)
    }
}
