package com.jalvolor.base.presentation.view.common

import android.view.View
import android.widget.EditText
import app.view.ViewVisibilityUtils
import app.viewbinding.TextInputFormBinding
import app.viewbinding.TextInputRowBinding
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.formatter.LocaleNumberFormatter
import java.util.Locale

// The title and value inputs' layouts and helpers under the names the two views read them by.

/** The title's text field (layout text_input_row). */
internal val TextInputRowBinding.titleInput: EditText
    get() = inputField

/** The value's text field (layout text_input_form). */
internal val TextInputFormBinding.valueInput: EditText
    get() = inputField

internal fun DateFormatter.getLocale(): Locale = locale

/** The number for display (grouping, the locale's separators), as the value input shows it unfocused. */
internal fun LocaleNumberFormatter.format2(value: Double): String? = formatNumber(value)

internal fun ViewVisibilityUtils.setEnabledState(view: View, enabled: Boolean) = setEnabled(view, enabled)
