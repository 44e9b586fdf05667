/*
 * Builds and starts view animations for the calendar: value animators that change a view's alpha
 * or layout height, and a rotation around the view's centre. Height animators follow an
 * ease-in-out path curve. They can also start a 400 ms fade from a given alpha when they begin,
 * and on ending they call AgendaFlows.emitRefresh, so the agenda refreshes only after the size
 * change finishes. animateHeight and fadeView start their animators at once; createHeightAnimator
 * returns one unstarted for the caller.
 */
package com.jalvolor.ui.activities.calendar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.jalvolor.ui.activities.calendar.agenda.AgendaFlows
import androidx.core.view.animation.PathInterpolatorCompat
import kotlin.jvm.JvmStatic

object ViewAnimationHelper {

    private fun createFadeAnimator(start: Float, duration: Int, viewToFade: View): ValueAnimator {
        // The fade always ends fully opaque, and start only sets where it begins, e.g. 0.3 rises
        // to 1.0 over the duration.
        return ValueAnimator.ofFloat(start, 1f).apply {
            this.duration = duration.toLong()
            addUpdateListener { valueAnimator -> updateAlpha(viewToFade, valueAnimator) }
        }
    }

    private fun updateAlpha(viewToFade: View, valueAnimator: ValueAnimator) {
        // A null animated value leaves the view's alpha unchanged.
        val alpha = valueAnimator.animatedValue as Float?
        if (alpha != null) {
            viewToFade.alpha = alpha
        }
    }

    private fun updateHeight(
        viewToExpandOrCollapse: View,
        fade: Boolean,
        startAlpha: Float,
        valueAnimator: ValueAnimator
    ) {
        // Each frame writes the interpolated height into the layout params and reassigns them,
        // which requests a new layout pass.
        val animatedHeight = valueAnimator.animatedValue as Int?
        if (animatedHeight != null) {
            val layoutParams = viewToExpandOrCollapse.layoutParams
            layoutParams.height = animatedHeight
            viewToExpandOrCollapse.layoutParams = layoutParams
        }
    }

    @JvmStatic
    fun animateHeight(view: View, start: Int, end: Int, duration: Int) {
        // Passes fade=false, so only the height changes, and the end listener still emits the
        // agenda refresh.
        createHeightAnimator(start, end, duration, view, false, 1f).start()
    }

    @JvmStatic
    fun fadeView(view: View, startAlpha: Float, duration: Int) {
        createFadeAnimator(startAlpha, duration, view).start()
    }

    private class AnimatorEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            //Triggering refresh only when animation has ended.
            AgendaFlows.emitRefresh()
        }
    }

    fun createHeightAnimator(
        start: Int,
        end: Int,
        duration: Int,
        viewToExpandOrCollapse: View,
        fade: Boolean,
        startAlpha: Float
    ): ValueAnimator {
        // Control points (0.4, 0) and (0.2, 1) form a cubic curve that starts slowly, speeds up,
        // and eases into the end value.
        val easeInOutCurve = 0.4f
        return ValueAnimator.ofInt(start, end).apply {
            this.duration = duration.toLong()
            interpolator = PathInterpolatorCompat.create(easeInOutCurve, 0f, 0.2f, 1f)
            addUpdateListener { valueAnimator ->
                updateHeight(
                    viewToExpandOrCollapse,
                    fade,
                    startAlpha,
                    valueAnimator
                )
            }
            // The fade starts together with the height change but lasts a fixed 400 ms, whatever
            // the height duration is.
            if (fade) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        fadeView(viewToExpandOrCollapse, startAlpha, 400)
                    }
                })
            }
            // Added to every height animator, including those from animateHeight; onAnimationEnd
            // also runs after a cancel, so a cancelled change still emits a refresh.
            addListener(AnimatorEndListener())
        }
    }

    fun rotateView(startAngle: Float, endAngle: Float, duration: Int, viewToRotate: View) {
        // The pivot is the view's centre in its own coordinates, and integer division drops a half
        // pixel, e.g. a width of 25 gives 12.
        val pivotX = (viewToRotate.width / 2).toFloat()
        val pivotY = (viewToRotate.height / 2).toFloat()
        val rotateAnimation: Animation = RotateAnimation(startAngle, endAngle, pivotX, pivotY)
        rotateAnimation.duration = duration.toLong()
        // fillAfter keeps the view at the end angle after the animation finishes instead of
        // snapping back.
        rotateAnimation.fillAfter = true
        rotateAnimation.isFillEnabled
        viewToRotate.startAnimation(rotateAnimation)
    }
}
