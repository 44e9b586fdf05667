/*
 * Draws a progress bar split into equal stages. setStages stores the count and colours, then posts
 * layoutStages so it runs after the view is measured. layoutStages places stageCount - 1 tinted
 * divider images across the bar and hands off to setSelectedStage. setSelectedStage either
 * stretches the progress view to the chosen stage or, past the last stage, fills the whole
 * background with the selected colour. stageViews keeps the dividers so the next layout can remove
 * them before adding new ones.
 */
package com.jalvolor.base.presentation.view.stageindicator

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.jalvolor.util.DrawableUtils
import databinding.StageIndicatorBinding
import baseres.R

class SelectedStagesIndicator(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private val binding = StageIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

    private var indicatorHeight = 0
    private var stageWidth = 0f
    private var stageCount = 0
    private var selectedStage = 0
    private var tintColor = 0
    private var selectedColor = 0
    private var clearColor = 0
    private var sideMargin = 0
    private val stageViews = mutableListOf<ImageView>()

    init {
        sideMargin = context.resources.getDimensionPixelSize(R.dimen.stage_indicator_margin)
    }


    private fun removeStageViews() {
        if (stageViews.isNotEmpty()) {
            stageViews.forEach {
                binding.myStagesProgressLayout.removeView(it)
            }
            stageViews.clear()
        }
    }
    private fun layoutStages() {
        removeStageViews()
        indicatorHeight = this.measuredHeight
        // Example: a width of 1000 with 4 stages gives 250, so the loop below puts dividers at
        // 750, 500 and 250.
        stageWidth = this.getDefaultOrMeasuredWidth().toFloat() / stageCount
        val tintedDrawable: Drawable? = DrawableUtils.getTintedDrawable(
            ContextCompat.getDrawable(context, R.drawable.stage_divider),
            tintColor
        )
        for (i in stageCount - 1 downTo 1) {
            val imageView = ImageView(context)
            imageView.setImageDrawable(tintedDrawable)
            // Each divider is a square the height of the bar, and its left margin sets it on the
            // boundary after stage i.
            val layoutParams = LayoutParams(indicatorHeight, indicatorHeight)
            layoutParams.setMargins((stageWidth * i).toInt(), 0, 0, 0)
            binding.myStagesProgressLayout.addView(imageView, layoutParams)
            stageViews.add(imageView)
        }
        setSelectedStage(selectedStage)
    }
    private fun getDefaultOrMeasuredWidth(): Int {
        val displayMetrics = context.resources.displayMetrics
        // This fallback is used only before the first measure pass, when measuredWidth is still 0.
        val defaultWidth = displayMetrics.widthPixels - sideMargin
        return if (this.measuredWidth > 0) this.measuredWidth else defaultWidth
    }
    private fun setSelectedStage(selectedStage: Int) {
        if (selectedStage >= stageCount) {
            binding.myStagesProgressLayout.setBackgroundColor(selectedColor)
        } else {
            // The height is halved with integer division. With 250 per stage, stage 2 and a height
            // of 20, the width is 510, so the bar ends mid-divider.
            binding.myStagesProgress.layoutParams.width = (stageWidth * selectedStage + indicatorHeight / 2).toInt()
        }
        // layoutParams.width is changed in place, so a layout pass is requested to apply it.
        binding.myStagesProgressLayout.requestLayout()
        this.selectedStage = selectedStage
    }

    fun setStages(selectedStage: Int, stages: Int, tintColor: Int, clearColor: Int, selectedColor: Int) {
        stageCount = stages
        this.selectedStage = selectedStage
        this.tintColor = tintColor
        this.clearColor = clearColor
        this.selectedColor = selectedColor
        binding.myStagesProgressLayout.setBackgroundColor(clearColor)
        post { layoutStages() }
    }


    fun setSelectedStageAndClearLayout(selectedStage: Int) {
        binding.myStagesProgressLayout.setBackgroundColor(clearColor)
        setSelectedStage(selectedStage)
    }

}
