/*
 * View holder for rows inflated from the checkbox layout; it binds that layout once and sends
 * checked state and label text to it.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import android.view.View
import app.viewbinding.CheckboxRowBinding

class BoundFilterRowViewHolder(itemView: View) : FilterRowViewHolder(itemView) {
    private val binding = CheckboxRowBinding.bind(itemView)

    override fun setChecked(isChecked: Boolean) {
        binding.checkBox.isChecked = isChecked
    }

    override fun setLabel(text: String) {
        binding.labelText.text = text
    }
}
