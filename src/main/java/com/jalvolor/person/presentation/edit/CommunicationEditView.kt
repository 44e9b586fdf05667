package com.jalvolor.person.presentation.edit

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import com.jalvolor.uikit.compose.components.communication.CommunicationListener
import model.communication.CommunicationMedium
import theme2.ThemeSpec

/**
 * The person editor's phone or email list: one row per number or address (the value, typed in
 * place, and its label, which a tap moves to the next of the label types), and an "add" row under
 * them. Each change is reported to the listener with the changed item.
 */
class CommunicationEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var shown: List<CommunicationMedium> = emptyList()

    init {
        orientation = VERTICAL
    }

    /**
     * Shows [items] ([isEmail] tells the email list from the phone list) with the labels of
     * [labelTypes]; a [isHidden] field shows nothing, [showErrors] marks an empty [isRequired] list
     * and nothing can be changed unless [isEnabled]. The same items again (as the view model hands
     * back the list after each change) keep their rows, so typing keeps its place.
     */
    fun setItems(
        items: List<CommunicationMedium>,
        listener: CommunicationListener?,
        isEmail: Boolean,
        labelTypes: Array<String>?,
        themeSpec: ThemeSpec,
        isRequired: Boolean,
        isHidden: Boolean,
        showErrors: Boolean,
        isEnabled: Boolean,
    ) {
        val sameItems = items.size == shown.size && items.indices.all { items[it] === shown[it] }
        val title = context.getString(if (isEmail) com.jalvolor.R.string.email else com.jalvolor.R.string.phone)
        if (sameItems && childCount > 0 && !isHidden) {
            setEnabledRows(isEnabled)
            (getChildAt(childCount - 1) as? TextView)?.error =
                if (showErrors && isRequired && items.all { it.value.isNullOrEmpty() }) title else null
            return
        }
        removeAllViews()
        shown = items
        if (isHidden) return
        val textColor = themeSpec.colors.textPrimary.toArgb()
        items.forEach { medium -> addView(row(medium, listener, isEmail, labelTypes, textColor, isEnabled)) }
        addView(TextView(context).apply {
            text = "+ $title"
            setPadding(PADDING, PADDING, PADDING, PADDING)
            setTextColor(themeSpec.colors.accent.toArgb())
            if (showErrors && isRequired && items.all { it.value.isNullOrEmpty() }) {
                error = title
            }
            this.isEnabled = isEnabled
            setOnClickListener { listener?.onAddClicked(!isEmail) }
        })
    }

    private fun row(
        medium: CommunicationMedium,
        listener: CommunicationListener?,
        isEmail: Boolean,
        labelTypes: Array<String>?,
        textColor: Int,
        isEnabled: Boolean,
    ) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(PADDING, 0, PADDING, 0)
        val value = EditText(context).apply {
            setText(medium.value.orEmpty())
            setTextColor(textColor)
            inputType = if (isEmail) InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_PHONE
            this.isEnabled = isEnabled
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (medium.value.orEmpty() == s.toString()) return
                    medium.value = s.toString()
                    listener?.onMediumChanged(!isEmail, medium)
                }
            })
        }
        addView(value, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            text = medium.label ?: labelTypes?.firstOrNull().orEmpty()
            setTextColor(textColor)
            setPadding(PADDING, PADDING, 0, PADDING)
            this.isEnabled = isEnabled
            setOnClickListener {
                val types = labelTypes ?: return@setOnClickListener
                if (types.isEmpty()) return@setOnClickListener
                val next = types[(types.indexOf(text.toString()) + 1) % types.size]
                text = next
                medium.label = next
                listener?.onMediumChanged(!isEmail, medium)
            }
        })
    }

    private fun setEnabledRows(isEnabled: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isEnabled = isEnabled
            if (child is LinearLayout) {
                for (j in 0 until child.childCount) child.getChildAt(j).isEnabled = isEnabled
            }
        }
    }

    private companion object {
        const val PADDING = 32
    }
}
