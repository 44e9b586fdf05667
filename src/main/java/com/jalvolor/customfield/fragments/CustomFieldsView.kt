package com.jalvolor.customfield.fragments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.CustomFieldsAttrs
import app.viewbinding.RecyclerFrameBinding

/**
 * View holding a RecyclerView, used for Custom Fields.
 */
class CustomFieldsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var binding: RecyclerFrameBinding = RecyclerFrameBinding.inflate(LayoutInflater.from(context), this, true)

    val list: RecyclerView

    init {
        list = binding.recyclerView
        val array = context.obtainStyledAttributes(attrs, CustomFieldsAttrs.customFieldsView)
        // Nested scrolling stays on unless the XML attribute turns it off; the attribute array is
        // recycled once read.
        list.isNestedScrollingEnabled = array.getBoolean(CustomFieldsAttrs.nestedScrollingEnabled, true)
        array.recycle()
    }

    /**
     * Initialize the RecyclerView and give it an adapter.
     * Optionally draw a padding on the top of the list
     */
    fun setupList(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder?>, paddingTopInDp: Int = 0) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The scale is the display density (densityDpi / 160 as a float), e.g. 480 dpi gives 3, so 8 dp becomes 24
        // px; 0 dp leaves no top padding.
        val fromDpToPixel = (paddingTopInDp * resources.displayMetrics.density).toInt()
        list.setPadding(
            list.paddingLeft,
            fromDpToPixel,
            list.paddingRight,
            list.paddingBottom
        )
        // Lets rows scroll through the top padding instead of being clipped at it.
        list.clipToPadding = false
    }
}
