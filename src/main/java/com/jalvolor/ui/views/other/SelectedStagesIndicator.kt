/*
 * Draws a stage progress bar. The container background shows the clear color, selectedImage grows
 * from the left to mark progress, and stageCount minus one circle icons mark the stage boundaries.
 * setStages stores the count and selection, resolves colors, then posts layoutStageIcons so that
 * measured sizes exist. layoutStageIcons derives stageWidth and the icon size, and
 * setSelectedStage uses them to size the filled part.
 */
package com.jalvolor.ui.views.other

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.jalvolor.R
import com.jalvolor.util.DrawableUtils
import xr.ThemeUtils
import yh.SelectedStagesIndicatorBinding

class SelectedStagesIndicator(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private var stageCount = 0
    private var stageWidth = 0f
    private var indicatorHeight = 0
    private var selectedStage = 0
    @ColorInt
    private var iconColor = 0
    @ColorInt
    private var selectedColor = 0
    @ColorInt
    private var clearColor = 0
    private val stageIcons = mutableListOf<ImageView?>()
    private val binding =
        SelectedStagesIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

    private val defaultWidthOffset = context.resources
        .getDimensionPixelSize(R.dimen.deal_card_selected_stage_indicator_default_width_offset)

    private fun clearStageIcons() {
        if (stageIcons.isNotEmpty()) {
            for (stageIcon in stageIcons) {
                binding.container.removeView(stageIcon)
            }
            stageIcons.clear()
        }
    }

    private fun layoutStageIcons() {
        // Removes icons from an earlier layout so that repeated setStages calls do not stack them.
        clearStageIcons()
        indicatorHeight = measuredHeight
        // For example, a width of 1000 and 4 stages give a stageWidth of 250 and icons at left
        // margins 750, 500 and 250.
        stageWidth = getDefaultOrMeasuredWidth() / stageCount.toFloat()
        lateinit var icon: ImageView
        val circle = DrawableUtils.getTintedDrawable(
            ContextCompat.getDrawable(context, R.drawable.circle_selected),
            iconColor,
        )
        // There is one icon per inner boundary, so a single stage gets no icons. All icons share
        // one tinted drawable, sized as squares as tall as the indicator.
        for (stage in stageCount - 1 downTo 1) {
            icon = ImageView(context)
            icon.setImageDrawable(circle)
            val params = LayoutParams(indicatorHeight, indicatorHeight)
            params.setMargins((stageWidth * stage).toInt(), 0, 0, 0)
            binding.container.addView(icon, params)
            stageIcons.add(icon)
        }
        setSelectedStage(selectedStage)
    }

    private fun getDefaultOrMeasuredWidth(): Int {
        val displayWidth = context.resources.displayMetrics.widthPixels
        val defaultWidth = displayWidth - defaultWidthOffset
        // Takes the larger value. A display width of 1080 and an offset of 80 give 1000, so a
        // measured width of 900 still yields 1000.
        return if (measuredWidth < defaultWidth) defaultWidth else measuredWidth
    }

    private fun setSelectedStage(stage: Int) {
        // At or past the last stage, the whole container takes the selected color and the image
        // width is left as it is.
        if (stage >= stageCount) {
            binding.container.setBackgroundColor(selectedColor)
        } else {
            val params = binding.selectedImage.layoutParams
            val stageWidth = stageWidth
            // The width ends at the centre of the stage's icon. With stageWidth 250, stage 2 and
            // height 30, it is 500 + 15 = 515, the middle of the icon spanning 500 to 530.
            params.width = (stageWidth * stage + indicatorHeight / 2).toInt()
        }
        binding.container.requestLayout()
        selectedStage = stage
    }

    fun resolveColors(
        @AttrRes tintAttr: Int,
        @AttrRes colorClearAttr: Int,
        @AttrRes colorSelectedAttr: Int
    ) {
        // iconColor is only stored here and is read when icons are next laid out.
        iconColor = ThemeUtils.resolveAttr(context, tintAttr, TypedValue(), true)
        @ColorInt val poppyOrange =
            ThemeUtils.resolveAttr(context, colorSelectedAttr, TypedValue(), true)
        selectedColor = poppyOrange
        @ColorInt val color =
            ThemeUtils.resolveAttr(context, colorClearAttr, TypedValue(), true)
        clearColor = color
        val d = binding.selectedImage.drawable
        binding.container.setBackgroundColor(
            ThemeUtils.resolveAttr(context, colorClearAttr, TypedValue(), true),
        )
        binding.selectedImage.setImageDrawable(DrawableUtils.getTintedDrawable(d, selectedColor))
    }

    fun setStages(
        selectedStage: Int,
        stages: Int,
        iconTint: Int,
        color_clear: Int,
        color_selected: Int,
    ) {
        stageCount = stages
        this.selectedStage = selectedStage
        resolveColors(iconTint, color_clear, color_selected)
        post { layoutStageIcons() }
    }

    fun setSelectedStageAndClearLayout(currentStage: Int) {
        // Resets a fully selected background first, because setSelectedStage only paints the
        // background in the last-stage case.
        binding.container.setBackgroundColor(clearColor)
        setSelectedStage(currentStage)
    }
}
