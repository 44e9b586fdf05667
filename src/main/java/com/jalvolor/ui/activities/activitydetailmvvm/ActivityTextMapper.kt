/*
 * Gives a labeled value's display text: its label if present, else its value as plain text.
 */
package com.jalvolor.ui.activities.activitydetailmvvm

import oh.toPlainText
import zj.LabeledValue

internal object ActivityTextMapper : (LabeledValue) -> CharSequence {
    override fun invoke(it: LabeledValue): CharSequence {
        return it.label ?: it.value.toPlainText()
    }
}
