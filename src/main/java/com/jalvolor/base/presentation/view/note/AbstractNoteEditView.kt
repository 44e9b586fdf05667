/*
 * Declares an EditText base type whose subclasses expose the note's editable text, a hash of its
 * content, a spanned copy, the selection bounds and a way to place the cursor.
 */
package com.jalvolor.base.presentation.view.note

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

abstract class AbstractNoteEditView : AppCompatEditText {

    /**
     * Passes 0 as defStyle, so no default style attribute is applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    abstract fun getNativeText(): Editable?

    abstract fun getNoteHashCode(): Int

    abstract fun getTextAsSpanned(): Spanned?

    abstract fun getTextSelectionEnd(): Int

    abstract fun getTextSelectionStart(): Int

    abstract fun setTextSelection(index: Int)
}
