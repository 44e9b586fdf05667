/*
 * Wraps an inflated search layout in a FrameLayout and turns edits of its text field into search
 * constraints. Construction inflates the layout given by layoutResId, then wires a text watcher
 * and a clear button. Every finished edit shows the clear button only for non-empty text and, when
 * a listener is set, hands it a new SearchConstraint built from that text. In layout previews only
 * the inflation runs, so the fields stay null.
 */
package com.jalvolor.ui.views.other

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import com.jalvolor.LayoutIds
import com.jalvolor.ViewIds
import com.jalvolor.models.SearchConstraint
import com.jalvolor.uikit.util.ViewUtils

/**
 * Custom search view based on markup
 */
open class CustomSearchView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    private var searchEditText: EditText? = null

    private var clearButton: View? = null

    private var constraintListener: OnConstraintChangeListener? = null

    init {
        initView(context)
    }

    fun initView(context: Context?) {

        // This runs from the superclass init, so an overriding layoutResId getter is called before
        // any subclass fields are initialised; overrides must return the id without relying on
        // subclass state.
        LayoutInflater
            .from(context)
            .inflate(layoutResId, this as ViewGroup)

        if (isInEditMode) {
            return
        }

        searchEditText = findViewById(ViewIds.searchEditText) as EditText
        searchEditText!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                /* no-op */
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                /* no-op */
            }

            // Tapping the clear button sets the text to empty, which also arrives here: the button
            // hides and the listener receives a constraint for the empty string.
            override fun afterTextChanged(s: Editable) {
                val searchText = s.toString()

                clearButton?.let { ViewUtils.setVisible(it, !TextUtils.isEmpty(searchText)) }

                constraintListener?.let {
                    val constraint = SearchConstraint.newInstance(searchText)
                    it.onConstraintChanged(constraint)
                }
            }
        })
        clearButton = findViewById(ViewIds.searchClearButton)
        clearButton!!.setOnClickListener { view -> clearSearchText(view) }
    }

    open val layoutResId: Int
        get() = LayoutIds.customSearchView

    private fun clearSearchText(view: View) {
        (searchEditText as EditText).setText("")
    }

    fun setOnConstraintChangeListener(listener: OnConstraintChangeListener?) {
        this.constraintListener = listener
    }

    fun getSearchEditText(): EditText? {
        return searchEditText
    }

    /**
     * Only the stored reference changes; the watcher and the clear button stay attached to the
     * field found during initView.
     */
    fun setSearchEditText(editText: EditText?) {
        searchEditText = editText
    }

    interface OnConstraintChangeListener {
        fun onConstraintChanged(constraint: SearchConstraint)
    }
}
