/*
 * A FrameLayout that inflates a RecyclerView from CustomFieldsBinding. The constructor reads the
 * nestedScrolling attribute, which defaults to true. The list has no layout manager or adapter
 * until setupList is called. setupList also adds top padding so items start below a toolbar of the
 * given height.
 */
package com.jalvolor.base.presentation.view.customfield

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.CustomFieldsBinding
import resources.R

class CustomFieldsView : FrameLayout {
	var binding: CustomFieldsBinding
	val list: RecyclerView

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
		context,
		attrs,
		defStyleAttr
	) {
		binding = CustomFieldsBinding.inflate(LayoutInflater.from(context), this, true)
		list = binding.customFields

		context.obtainStyledAttributes(attrs, R.styleable.CustomFields).run {
			list.isNestedScrollingEnabled = getBoolean(R.styleable.CustomFields_nestedScrolling, true)
			// The TypedArray must be recycled after its values are read.
			recycle()
		}
	}

	fun setupList(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, toolbarHeight: Int = 0) {
		list.layoutManager = LinearLayoutManager(context)
		list.adapter = adapter

		// Converts dp to px. For example, a toolbar height of 56 at 480 dpi gives 56 * 480 / 160 =
		// 168 px. Multiplying before the integer division keeps precision.
		val top = toolbarHeight * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
		list.setPadding(list.paddingLeft, top, list.paddingRight, list.paddingBottom)
		// Items stay visible while scrolled into the top padding
		list.clipToPadding = false
	}
}
