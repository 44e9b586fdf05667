/*
 * Compound view that inflates its binding into itself and exposes the customFields RecyclerView as
 * list. Callers then call setup to give the list a vertical LinearLayoutManager and the adapter.
 */
package com.jalvolor.presentation.leads.customfields

import adapters.LeadCustomFieldsAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.LeadCustomFieldsBinding
import leads.R

class LeadCustomFields @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var binding: LeadCustomFieldsBinding = LeadCustomFieldsBinding.inflate(LayoutInflater.from(context), this, true)

    val list = binding.customFields

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LeadCustomFields)
        // Nested scrolling follows the nestedScrollingEnabled XML attribute and stays on when the
        // attribute is absent. The typed array is recycled straight after it is read.
        list.isNestedScrollingEnabled = styledAttributes.getBoolean(R.styleable.LeadCustomFields_nestedScrollingEnabled, true)
        styledAttributes.recycle()
    }

    fun setup(adapter: LeadCustomFieldsAdapter) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

}
