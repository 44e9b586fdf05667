/*
 * A row holding a switch whose visibility is set by the caller and whose user taps are reported
 * together with an entity id.
 */
package com.jalvolor.base.presentation.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.viewbinding.ToggleViewBinding

class ToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    interface ToggleListener {
        fun onToggled(isToggled: Boolean, entityId: Long)
    }

    private val binding = ToggleViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun configure(visibility: Int, toggleListener: ToggleListener? = null, entityId: Long? = null) {
        binding.toggleRow.visibility = visibility
        // Unless both a listener and an id are given, any earlier click listener stays in place.
        if (toggleListener != null && entityId != null) {
            binding.toggleSwitch.setOnClickListener {
                // isChecked already holds the new state when the click listener runs.
                toggleListener.onToggled(binding.toggleSwitch.isChecked, entityId)
            }
        }
    }

    fun setToggled(toggled: Boolean) {
        // Setting isChecked from code does not fire the click listener, so onToggled reports only
        // user taps.
        binding.toggleSwitch.isChecked = toggled
    }
}
