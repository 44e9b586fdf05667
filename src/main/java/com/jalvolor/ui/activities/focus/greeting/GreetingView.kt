/*
 * Shows a one-line greeting built from a GreetingState and, when the state asks for it, briefly
 * swaps to a fraction display before animating back. bind sets the text first and then decides
 * which views are opaque. A fraction state sets pendingFadeOut, shows the fraction views and,
 * after a delay, fades those views out. The end listener of that fade then fades the greeting
 * views in, which clears the flag. While the flag is set, non-fraction greetings change only the
 * text and leave the alphas to that sequence.
 */
package com.jalvolor.ui.activities.focus.greeting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import stringresources.StringRes
import viewbindings.GreetingViewBinding

class GreetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * True from a fraction state until the fade-in starts. It stops showFirstState from cutting
     * the sequence short.
     */
    private var pendingFadeOut = false

    val binding = GreetingViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(greeting: GreetingState?) {
        // A null state changes nothing, so the last greeting stays on screen.
        greeting?.let { greetingState ->
            binding.txvGreeting.text = formatGreeting(greetingState)
            updateVisibility(greetingState)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun formatGreeting(greeting: GreetingState): String = when (greeting.type) {

        GreetingType.NOTHING_PLANNED -> context.getString(StringRes.greeting_empty_day)

        GreetingType.ALL_DONE -> context.getString(StringRes.greeting_all_done)

        GreetingType.FRACTION_ACTIVITIES_DONE -> context.getString(
            StringRes.greeting_fraction,
            greeting.doneCount.toString(),
            greeting.totalCount,
        )

        // Only a count of exactly 1 uses the singular string; 0 and 2 both use the plural one.
        GreetingType.NR_ACTIVITIES_TODAY -> when (greeting.todayCount) {
            1 -> context.getString(StringRes.greeting_single_activity, greeting.todayCount.toString())
            else -> context.getString(StringRes.greeting_multiple_activities, greeting.todayCount.toString())
        }
    }

    // The fraction is shown for a moment and then fades back to the greeting.
    private fun updateVisibility(greeting: GreetingState) {
        when {
            greeting.showFraction -> {
                pendingFadeOut = true
                showSecondState()
                scheduleFadeOut()
            }
            pendingFadeOut.not() -> showFirstState()
        }
    }

    private fun showFirstState() {
        binding.txvInProgress.alpha = 1f
        binding.txvGreeting.alpha = 1f
        binding.txvFractionGreeting.alpha = 0f
        binding.txvFractionCount.alpha = 0f
    }

    private fun showSecondState() {
        binding.txvInProgress.alpha = 0f
        binding.txvGreeting.alpha = 0f
        binding.txvFractionGreeting.alpha = 1f
        binding.txvFractionCount.alpha = 1f
    }

    private fun scheduleFadeOut() {
        // Posts on the calling thread's looper. After 2500 ms the fraction views start fading out.
        Handler().postDelayed(
            {
                startFadeOut(this)
            },
            2500,
        )
    }

    companion object {

        private fun startFadeIn(view: GreetingView) {
            with(view) {
                with(ValueAnimator.ofFloat(0f, 1f)) {
                    duration = 150
                    addUpdateListener {
                        updateFadeIn(view, this)
                    }
                    start()
                }
            }
        }

        private fun startFadeOut(view: GreetingView) {
            with(view) {
                with(ValueAnimator.ofFloat(1f, 0f)) {
                    // Only the fraction views animate here, from 1 to 0 over 75 ms. The greeting
                    // views stay at 0 until the fade-in.
                    duration = 75
                    addUpdateListener {
                        updateFadeOut(view, this)
                    }
                    addListener(FadeOutEndListener(view))
                    start()
                }
            }
        }

        private fun updateFadeOut(view: GreetingView, animation: ValueAnimator) {
            with(view) {
                val alpha = animation.animatedValue as Float
                binding.txvFractionGreeting.alpha = alpha
                binding.txvFractionCount.alpha = alpha
            }
        }

        private fun updateFadeIn(view: GreetingView, animation: ValueAnimator) {
            with(view) {
                val alpha = animation.animatedValue as Float
                binding.txvInProgress.alpha = alpha
                binding.txvGreeting.alpha = alpha
                // This is cleared on the first frame, so from then on a non-fraction greeting can
                // call showFirstState while the 150 ms fade is still running.
                pendingFadeOut = false
            }
        }
    }

    class FadeOutEndListener(private val view: GreetingView) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            // Chains the fade-in so that it starts only after the fade-out has fully ended.
            startFadeIn(view)
        }
    }
}
