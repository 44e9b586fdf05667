/*
 * A numeric text field that turns what is typed into a Double published through currentValue,
 * parsing and formatting through LocaleNumberFormatter. The text watcher parses each text change,
 * while setValue writes text from code and first lowers a one-shot flag so that its write is not
 * posted back. Focus changes rewrite the text: full precision while focused, format2 otherwise,
 * and empty for zero or blank. setEditPermissions swaps the enabled state and the theme's text and
 * background colours.
 */
package com.jalvolor.base.presentation.view.common

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import di.DiLazyFactory
import app.util2.CustomFieldsAttrs
import com.jalvolor.util.LocaleHelper
import com.jalvolor.util.formatter.LocaleNumberFormatter
import com.jalvolor.utils.LanguageUtils
import app.dialer.DecimalKeyListener
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.theme.ColorRes
import app.theme.resolveIntAttr
import app.viewbinding.TextInputFormBinding
import viewutils.ViewVisibilityUtils

class ValueInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DIAware {

    override val di: DI by DiLazyFactory.forContext(context)

    private val localeHelper: LocaleHelper by instance()
    private val languageUtils: LanguageUtils by instance()

    val binding = TextInputFormBinding.inflate(LayoutInflater.from(context), this, true)
    private val valueInput = binding.valueInput
    /**
     * Used with matches, so the whole text must fit: "000" and "" match, but "0.5" and "10" do
     * not.
     */
    private val zeroRegex: Regex = Regex("^0+|^\$")
    /**
     * True means the next text change is parsed into currentValue; setValue sets it false for one
     * change.
     */
    private var skipValueUpdate = true
    /**
     * Set only from the text watcher, never directly by setValue.
     */
    val currentValue = MutableLiveData<Double>()

    init {
        valueInput.inputType = InputType.TYPE_CLASS_NUMBER or
            InputType.TYPE_NUMBER_FLAG_DECIMAL or
            InputType.TYPE_NUMBER_FLAG_SIGNED
        valueInput.keyListener = DecimalKeyListener(localeHelper.getLocale())
        valueInput.setOnFocusChangeListener { v: View, hasFocus: Boolean -> onFocusChanged(v, hasFocus) }
        valueInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (skipValueUpdate) {
                    currentValue.value = LocaleNumberFormatter(languageUtils)
                        .parseNumber(s.toString())
                }
                // Reset after every change, so a suppression from setValue covers only the first
                // change after it.
                skipValueUpdate = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, CustomFieldsAttrs.valueInputView)
            // -1 means no hint attribute was given, which leaves the layout's own hint in place.
            val hintAttribute = typedArray.getResourceId(CustomFieldsAttrs.valueInputViewHint, -1)
            if (hintAttribute != -1) binding.inputLayout.setHint(hintAttribute)
            typedArray.recycle()
        }
    }

    /**
     * These setText calls run with the flag already true, so each rewrite is parsed again and
     * posted to currentValue. A text of "0" is cleared, which then posts the parse of an empty
     * string.
     */
    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        val text = valueInput.text
        if (zeroRegex.matches(text.toString())) {
            valueInput.setText("")
        } else {
            val doubleValue =
                LocaleNumberFormatter(languageUtils).parseNumber(text.toString())
            if (hasFocus) {
                valueInput.setText(LocaleNumberFormatter(languageUtils).formatFull(doubleValue))
            } else {
                valueInput.setText(LocaleNumberFormatter(languageUtils).format2(doubleValue))
            }
        }
    }

    fun setEditPermissions(canEdit: Boolean) {
        ViewVisibilityUtils.setEnabledState(valueInput, canEdit)
        val textColor = if (canEdit) {
            context.resolveIntAttr(ColorRes.editableTextColor)
        } else {
            context.resolveIntAttr(ColorRes.readOnlyTextColor)
        }
        valueInput.setTextColor(textColor)
        val bgColor = if (canEdit) {
            context.resolveIntAttr(ColorRes.editableBackgroundColor)
        } else {
            context.resolveIntAttr(ColorRes.readOnlyBackgroundColor)
        }
        valueInput.setBackgroundColor(bgColor)
    }

    /**
     * Zero and null both leave the field empty rather than showing 0, for example setValue(0.0)
     * gives "".
     */
    fun setValue(value: Double?) {
        skipValueUpdate = false
        if (value == 0.toDouble() || value == null) {
            valueInput.setText("")
        } else {
            valueInput.setText(LocaleNumberFormatter(languageUtils).format2(value))
        }
    }
}
