/*
 * Animates a ProgressBar between two values by linear interpolation on each frame.
 */
package com.jalvolor.ui.activities.note.audionote

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressBarAnimation(
    private val progressBar: ProgressBar,
    private val from: Float,
    private val to: Float
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)

        // Example: from 20 to 80 at interpolatedTime 0.5 gives 50. toInt truncates any fraction
        // toward zero.
        val value = from + (to - from) * interpolatedTime
        progressBar.progress = value.toInt()
    }
}
