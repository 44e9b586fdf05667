/*
 * Shows a shortcut row that switches between an empty "record" state and a recorded-note state
 * with play and delete buttons, and forwards each tap to `callback`. All visible state is driven
 * by `hasAudioNote`, whose setter reapplies visibility, clickability and icon tint through
 * `updateUi`. The file name text is set separately through `setFileName` and only shows while a
 * note exists.
 */
package com.jalvolor.ui.views.audionote

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvolor.util.ViewVisibilityUtils
import databinding.ViewAudioNoteShortcutBinding
import theme.ColorResources
import theme.resolveColor

class AudioNoteShortcutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with this view as the parent so the children attach to it; it must be declared
     * above `init`, because the setter that `init` triggers reads it.
     */
    private val binding = ViewAudioNoteShortcutBinding.inflate(LayoutInflater.from(context), this)

    var callback: AudioNoteCallback? = null

    /**
     * Each assignment, even of the same value, reruns `updateUi`, so the whole UI always matches
     * the flag.
     */
    var hasAudioNote: Boolean = false
        set(value) {
            field = value
            updateUi()
        }

    init {
        // Assigning through the setter applies the empty-state visibility and inactive tint before
        // any caller sets the real value.
        hasAudioNote = false

        binding.deleteBtn.setOnClickListener { callback?.onDelete() }
        setOnClickListener {
            // Root taps only matter in the empty state; `updateUi` also clears `isClickable` once
            // a note exists.
            if (!hasAudioNote) {
                callback?.onRootClick()
            }
        }
        binding.playBtn.setOnClickListener { callback?.onPlay() }
    }

    private fun updateUi() {
        isClickable = !hasAudioNote
        ViewVisibilityUtils.setVisible(binding.deleteBtn, hasAudioNote)
        ViewVisibilityUtils.setVisible(binding.playBtn, hasAudioNote)
        ViewVisibilityUtils.setVisible(binding.recordedNameTv, hasAudioNote)
        ViewVisibilityUtils.setVisible(binding.recordTv, !hasAudioNote)

        if (!hasAudioNote) hideDeleteButton()

        when (hasAudioNote) {
            // SRC_IN replaces the icon's colour with the resolved theme colour while keeping its
            // alpha shape.
            true -> binding.icon.setColorFilter(
                context.resolveColor(ColorResources.colorIconActive),
                PorterDuff.Mode.SRC_IN
            )

            false -> binding.icon.setColorFilter(
                context.resolveColor(ColorResources.colorIconInactive),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Hides only the delete button; the next `hasAudioNote = true` shows it again.
     */
    fun hideDeleteButton() {
        ViewVisibilityUtils.setVisible(binding.deleteBtn, false)
    }

    fun setFileName(value: String) {
        binding.recordedNameTv.text = value
    }
}
