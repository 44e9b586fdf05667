/*
 * A layout wrapper around a delete button whose binding is public, so callers can reach the button
 * directly. The label is set through a string resource.
 */
package com.jalvolor.base.presentation.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ViewDeleteButtonBinding

class DeleteButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = ViewDeleteButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Takes a resource id rather than a string, so the text resolves against the current locale.
     */
    fun setDeleteButtonText(@StringRes text: Int) {
        binding.deleteButton.setText(text)
    }
}
