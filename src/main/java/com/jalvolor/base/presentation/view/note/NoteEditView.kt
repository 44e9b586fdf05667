/*
 * Shows a note as a text field that switches between a read-only viewable state and an editable
 * changeable state, recording the current state as a String tag under the key from ResIdProvider.
 * The init block puts every new view into the viewable state. enableEditing and enableViewing each
 * change focusability, cursor and movement method, then rebuild the URL spans through restyleLinks
 * so that links are underlined only while viewable. While editing, the view listens to its own
 * editor actions so the Done key hides the keyboard.
 */
package com.jalvolor.base.presentation.view.note

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import app.text2.ResIdProvider
import app.text2.UnderlineAction
import app.text2.UnderlineRemovingUrlSpan
import app.util2.AppDimens

class NoteEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractNoteEditView(context, attrs, defStyle), TextView.OnEditorActionListener {

    /*
    Adds or removes an underline on URLSpans
     */
    private fun restyleLinks(inTextView: TextView, decorateAs: UnderlineAction) {
        // Works on a SpannableString copy of the text, so spans can be removed and re-added before
        // the whole copy is assigned back to the view.
        val string = SpannableString(inTextView.text)
        val spans =
            string.getSpans(0, string.length, URLSpan::class.java) // Ask the string for URLSpans
        for (span in spans) {
            // Get and save its data then remove URLSpans one by one
            val start = string.getSpanStart(span)
            val end = string.getSpanEnd(span)
            val url = span.url
            string.removeSpan(span) // remove span

            // The new span keeps the old URL and the same start and end, so only the underline
            // styling changes and the link target does not.
            val replacementSpan: URLSpan =
                if (decorateAs == UnderlineAction.REMOVE_UNDERLINE) UnderlineRemovingUrlSpan(url) else URLSpan(
                    url
                )
            string.setSpan(replacementSpan, start, end, 0)
        }
        inTextView.text = string // give the content back
    }

    /*
    Returns true if the view is in the viewable state
     */
    fun isViewable(): Boolean {
        // A missing tag or a tag that is not a String gives null, which counts as not viewable.
        val viewState: String? = getTag(ResIdProvider.viewStateTagKey()) as? String?
        return viewState != null && TextUtils.equals(viewState, "viewable")
    }

    fun enableEditing() {
        // Returns early if the view is already editable, so a repeated call does not restyle the
        // links again or move the cursor back to the end.
        if (TextUtils.equals(getTag(ResIdProvider.viewStateTagKey()) as? String, "changeable")) {
            return
        }
        setTag(ResIdProvider.viewStateTagKey(), "changeable")
        // Add an arrow key movement method
        movementMethod = ArrowKeyMovementMethod.getInstance()
        isFocusableInTouchMode = true
        isFocusable = true
        isCursorVisible = true
        requestFocus()

        // Remove underline
        restyleLinks(this, UnderlineAction.REMOVE_UNDERLINE)
        // Select at the end
        val length = text!!.length
        // Places the cursor after the last character; a 12-character note gets its cursor at 12.
        setSelection(length)
        this.setOnEditorActionListener(this)
    }

    override fun getNativeText(): Editable? {
        return text
    }

    override fun getNoteHashCode(): Int {
        // Hashes only the plain characters, so two texts with the same characters but different
        // spans give the same value.
        return text.toString().hashCode()
    }

    override fun getTextAsSpanned(): Spanned {
        // Returns a new SpannableStringBuilder built from the text, so edits to the result do not
        // change the view's content.
        return SpannableStringBuilder(text)
    }

    override fun getTextSelectionEnd(): Int {
        return selectionEnd
    }

    override fun getTextSelectionStart(): Int {
        return selectionStart
    }

    fun enableViewing() {
        if (TextUtils.equals(getTag(ResIdProvider.viewStateTagKey()) as? String, "viewable")) {
            return
        }
        // The textSize setter reads its value as sp, so the pixel dimension is divided by density
        // first; 32px at density 2 gives 16, applied as 16sp.
        textSize = resources.getDimension(AppDimens.noteTextSize) / resources.displayMetrics.density
        setTag(ResIdProvider.viewStateTagKey(), "viewable")
        // LinkMovementMethod makes URL spans respond to taps even though the view is no longer
        // focusable.
        movementMethod = LinkMovementMethod.getInstance()
        isFocusableInTouchMode = false
        isFocusable = false
        isCursorVisible = false

        /*
        Restore underline
         */
        restyleLinks(this, UnderlineAction.RESTORE_UNDERLINE)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val imm =
                v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Consumes only the Done action; any other action returns false so the default
            // handling still runs.
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
        return false
    }

    override fun performClick(): Boolean {
        // Runs the normal click handling, then reports the click as handled whatever the super
        // call returned.
        super.performClick()
        return true
    }

    override fun setTextSelection(index: Int) {
        // Clamps large indexes to the text length; with 10 characters, index 15 puts the cursor at
        // 10.
        if (index >= length()) setSelection(length()) else setSelection(index)
    }

    /**
     * Starting in the viewable state means new notes show links as clickable, and enableEditing
     * must be called before the user can type.
     */
    init {
        enableViewing()
    }
}
