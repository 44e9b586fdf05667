/*
 * Toolbar search bar that reports every edit of its text field as a SearchConstraint to one
 * optional listener. It shows a clear button only while the field holds text. Wiring happens in
 * init and is skipped in the layout editor preview. The back button, clear button and text field
 * are exposed for callers to configure.
 */
package com.jalvolor.base.presentation.view.search

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.jalvolor.models.SearchConstraint
import app.viewbinding.ToolbarLayoutBinding

class SearchView : RelativeLayout {
    private val binding: ToolbarLayoutBinding

    fun interface OnConstraintChangeListener {
        fun onConstraintChanged(searchConstraint: SearchConstraint)
    }

    private var onConstraintChangeListener: OnConstraintChangeListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    init {
        binding = ToolbarLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        if (!isInEditMode) {
            binding.searchText.imeOptions = EditorInfo.IME_ACTION_DONE
            binding.searchText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Runs after every change, including setText calls from clearSearchText and
                // setSearchConstraint, so those also notify the listener; with no listener set,
                // changes only update the clear button.
                override fun afterTextChanged(s: Editable?) {
                    binding.searchCloseBtn.setVisibility(if (TextUtils.isEmpty(s.toString())) GONE else VISIBLE)
                    val searchConstraint = SearchConstraint.create(s.toString())
                    if (onConstraintChangeListener != null) {
                        onConstraintChangeListener!!.onConstraintChanged(searchConstraint)
                    }
                }
            })

            binding.searchCloseBtn.setOnClickListener { this.clearSearchText(it) }
        }
    }

    val backButton: ImageButton
        get() = binding.backBtn

    val searchCloseButton: ImageButton
        get() = binding.searchCloseBtn

    val searchEditText: EditText
        get() = binding.searchText

    private fun clearSearchText(v: View) {
        // Clearing goes through the text watcher, which hides the clear button and sends an empty
        // constraint.
        binding.searchText.setText("")
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnConstraintChangeListener(listener: OnConstraintChangeListener) {
        this.onConstraintChangeListener = listener
    }

    fun setSearchConstraint(newSearchConstraint: SearchConstraint) {
        binding.searchText.setText(newSearchConstraint.toString())
        // Moves the cursor to the end of the newly set text.
        binding.searchText.setSelection(binding.searchText.text.length)
    }

    fun setSearchHint(hint: Int) {
        binding.searchText.setHint(hint)
    }

    fun requestSearchFocus() {
        binding.searchText.requestFocus()
    }
}
