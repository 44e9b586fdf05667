/*
 * A search bar that turns every edit of its text field into a SearchConstraint and hands it to one
 * registered listener. The close button is visible only while there is text. Clearing and setting
 * the text both go through the same TextWatcher, so the listener also hears about programmatic
 * changes. The listener must be registered before the first text change, because it is lateinit
 * and is read without a check.
 */
package com.jalvolor.ui.views.common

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
import databinding.ViewSearchBinding

class SearchView(context: Context?, set: AttributeSet?) : RelativeLayout(context, set) {

    private val binding: ViewSearchBinding =
        ViewSearchBinding.inflate(LayoutInflater.from(context), this, true)

    interface OnConstraintChangeListener {
        fun onConstraintChanged(constraint: SearchConstraint?)
    }

    private lateinit var onConstraintChangeListener: OnConstraintChangeListener

    init {
        // In the layout editor preview no watcher, focus or click handler is attached.
        if (!isInEditMode) {
            binding.searchText.imeOptions = EditorInfo.IME_ACTION_DONE
            binding.searchText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Example: typing "a" makes the close button visible, and deleting back to ""
                    // sets it to GONE again.
                    binding.searchCloseBtn.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                    val searchConstraint = SearchConstraint.fromString(s.toString())
                    onConstraintChangeListener.onConstraintChanged(searchConstraint)
                }
            })
            // Focus is requested once, when the view is built.
            binding.searchText.requestFocus()

            binding.searchCloseBtn.setOnClickListener {
                // Setting the text to an empty string fires afterTextChanged, which hides this
                // button and sends the empty constraint to the listener.
                clearSearchText(this)
            }
        }
    }

    private fun clearSearchText(searchView: SearchView) {
        searchView.binding.searchText.setText("")
    }

    val isSearchTextEmpty: Boolean
        get() {
            val text = binding.searchText.text
            return text.isEmpty()
        }

    val backButton: ImageButton
        get() {
            return binding.backBtn
        }

    val searchCloseButton: ImageButton
        get() {
            return binding.searchCloseBtn
        }

    val searchEditText: EditText
        get() {
            return binding.searchText
        }

    fun setOnConstraintChangeListener(listener: OnConstraintChangeListener) {
        onConstraintChangeListener = listener
    }

    /**
     * Setting the text runs the watcher, so the listener is told about the new constraint. The
     * cursor is then put after the last character.
     */
    fun setSearchConstraint(newSearchConstraint: SearchConstraint) {
        binding.searchText.setText(newSearchConstraint.toString())
        binding.searchText.setSelection(binding.searchText.text.length)
    }
}
