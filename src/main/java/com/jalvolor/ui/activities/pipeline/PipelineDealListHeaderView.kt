/*
 * Header for a pipeline stage's deal list, showing the stage name, an optional deal-sum line and
 * an animated loading indicator. The loading indicator fades and scales in or out, and setLoading
 * picks the animation from the requested state and the view's current visibility.
 */
package com.jalvolor.ui.activities.pipeline

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import databinding.PipelineDealListHeaderBinding

class PipelineDealListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PipelineDealListHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only the text is cleared; the view keeps the visibility that showDealSum gave it.
     */
    fun clearDealSum() {
        binding.dealSumView.text = null
    }

    fun showDealSum(dealSumValue: String, numberOfDealsCountedForSumValue: Int) {
        binding.dealSumView.isVisible = true
        // The count both picks the plural form and fills the format arguments, so a count of 1
        // selects the singular string and a count of 5 the plural, each with the sum text
        // inserted.
        binding.dealSumView.text = context.resources.getQuantityString(
            res.R.plurals.deal_sum,
            numberOfDealsCountedForSumValue,
            dealSumValue,
            numberOfDealsCountedForSumValue
        )
    }

    internal fun setLoading(loading: Boolean) {
        // Stops any running show or hide so the next animation starts from the current alpha and
        // scale.
        binding.loadingView.animate().cancel()
        // The show starts from zero only from the gone state; otherwise it continues from the current values.
        if (loading && binding.loadingView.isGone) {
            binding.loadingView.alpha = 0.0f
            binding.loadingView.scaleX = 0.0f
            binding.loadingView.scaleY = 0.0f
            binding.loadingView.isVisible = true
            binding.loadingView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                .setListener(null)
        } else if (!loading && binding.loadingView.isVisible) {
            binding.loadingView.animate().alpha(0.0f).scaleY(0.0f).scaleX(0.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.loadingView.isVisible = false
                    }
                })
        } else if (loading) {
            binding.loadingView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                .setListener(null)
        }
    }

    internal fun setup(stageName: String?) {
        binding.stageNameView.text = stageName
    }
}
