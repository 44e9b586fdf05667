/*
 * Inflates a search layout into this FrameLayout, binds its text field and clear button, and turns
 * every text edit into a SearchQuery passed to an optional listener. A TextWatcher does the work:
 * on each change it shows the clear button only while the text is non-empty, then reports the new
 * query. Clicking the clear button empties the field, so the same watcher hides the button and
 * reports the emptied query. The listener can be set, replaced or removed at any time with
 * setOnConstraintChangeListener.
 */
package com.jalvolor.commonfeatures.importcontacts.customsearch

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.jalvolor.models.SearchQuery
import com.jalvolor.uikit.util.setVisibleOrGone
import app.util2.LayoutIds
import app.util2.ViewIds

open class CustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {
    /**
     * Stays null until init binds it, and stays null in the layout editor preview.
     */
    var searchEditText: EditText? = null

    private var clearButton: View? = null
    private var constraintListener: SearchConstraintListener? = null

    init {
        init(context)
    }

    fun init(context: Context) {
        LayoutInflater.from(context).inflate(layoutResId, this)
        // In the layout editor preview, stops right after inflating, so no views are bound and no
        // listeners are attached.
        if (isInEditMode) return
        searchEditText = findViewById(ViewIds.searchEditText)
        (searchEditText as EditText).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val searchStringValue = editable.toString()
                // Uses ?. because clearButton is bound only after this watcher is attached.
                clearButton?.let {
                    it.setVisibleOrGone(!TextUtils.isEmpty(searchStringValue))
                }
                constraintListener?.onConstraintChanged(SearchQuery.create(searchStringValue))
            }
        })
        clearButton = findViewById(ViewIds.searchClearButton)
        (clearButton as View).setOnClickListener { clearSearchText() }
    }

    /**
     * Setting empty text fires afterTextChanged, which hides the clear button and notifies the
     * listener.
     */
    private fun clearSearchText() {
        (searchEditText as EditText).setText("")
    }

    interface SearchConstraintListener {
        fun onConstraintChanged(searchConstraint: SearchQuery)
    }

    /**
     * Subclasses may override this to inflate another layout, but it must contain views with the
     * searchEditText and searchClearButton ids, or the casts in init fail.
     */
    open val layoutResId: Int
        get() = LayoutIds.customSearchView

    /**
     * Passing null stops further notifications.
     */
    fun setOnConstraintChangeListener(listener: SearchConstraintListener?) {
        constraintListener = listener
    }
}
