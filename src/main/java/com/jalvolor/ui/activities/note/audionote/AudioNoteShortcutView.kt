/*
 * Shows a row that switches between a record prompt and a recorded note with play and delete
 * buttons, and passes taps to an AudioNoteShortcutCallback. Setting hasAudioNote reapplies
 * visibility, clickability and the record button tint.
 */
package com.jalvolor.ui.activities.note.audionote

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.viewbinding.ShortcutViewBinding
import com.jalvolor.util.setVisibleOrGone
import app.theme.ColorRes
import app.theme.resolveColorAttr

class AudioNoteShortcutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var callback: AudioNoteShortcutCallback? = null

    var hasAudioNote: Boolean = false
        set(value) {
            field = value

            refreshState()
        }

    private val binding: ShortcutViewBinding

    /**
     * refreshState shows the button again whenever it runs with hasAudioNote true, so call this
     * after each change to hasAudioNote.
     */
    fun hideDeleteButton() {
        binding.deleteBtn.setVisibleOrGone(false)
    }

    fun setFileName(value: String) {
        binding.recordedNameTv.text = value
    }

    private fun refreshState() {
        // With a note, the row itself stops taking taps, so only play and delete respond.
        isClickable = !hasAudioNote
        binding.deleteBtn.setVisibleOrGone(hasAudioNote)
        binding.playBtn.setVisibleOrGone(hasAudioNote)
        binding.recordedNameTv.setVisibleOrGone(hasAudioNote)
        binding.recordTv.setVisibleOrGone(!hasAudioNote)

        if (hasAudioNote) {
            binding.recordBtn.setColorFilter(
                context.resolveColorAttr(ColorRes.recordingColor),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            binding.recordBtn.setColorFilter(
                context.resolveColorAttr(ColorRes.idleColor),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    init {
        binding = ShortcutViewBinding.inflate(LayoutInflater.from(context), this)

        // Going through the setter runs refreshState once binding exists, so the first layout
        // shows the record prompt.
        hasAudioNote = false

        binding.deleteBtn.setOnClickListener {
            callback?.onDeleteRequested()
        }

        setOnClickListener {
            if (!hasAudioNote) {
                callback?.onRecordRequested()
            }
        }

        binding.playBtn.setOnClickListener {
            callback?.onPlayRequested()
        }
    }
}
