package com.jalvolor.ui.views.stageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import theme.ThemeAttrs
import theme.ThemeUtils

/**
 * Indicates current position and progress in collection of stages.
 *
 *
 * Draws two layers – full indicator (inactive) and selected position (active).
 * Active layer moves depending on currently selected page and its offset.
 *
 */
class StageIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs), ViewPager.OnPageChangeListener {
    private var viewPager: ViewPager? = null

    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var currentPosition = 0

    private var scrollState = 0

    // Relative position inside of a page.
    // Zero value means we are on page edge (have scrolled to other)
    // while one means we have reached target page.
    private var positionOffset = 0f

    /**
     * 2dp in pixels; init also uses it as the stroke width, so line thickness equals the gap
     * between stages.
     */
    private val spacing: Float
    /**
     * Recomputed only in onDraw, so measureWidth uses the value from the last draw and sees 0
     * before the first one.
     */
    private var itemWidth = 0f

    /**
     * Retrieves experimental height of this view.
     *
     * @param measureSpec Full specification with size and behavior.
     * @return Preferred height of this view.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)

        var result: Float
        if (mode == MeasureSpec.EXACTLY) {
            result = size.toFloat()
        } else {
            // Without an exact size, height is the padding plus one stroke, e.g. 4 + 6 + 4 = 14
            // px.
            result = paddingTop + activePaint.strokeWidth + paddingBottom
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size.toFloat())
            }
        }

        return Math.ceil(result.toDouble()).toInt()
    }

    /**
     * Retrieves experimental width of this view.
     *
     * @param measureSpec Full specification with size and behavior.
     * @return Preferred width of this view.
     */
    private fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        val viewPager = this.viewPager

        var result: Float
        // Without a ViewPager the spec size is used as is, even in UNSPECIFIED mode.
        if (mode == MeasureSpec.EXACTLY || viewPager == null) {
            result = size.toFloat()
        } else {
            val itemCount = viewPager.getAdapter()?.getCount() ?: 0
            // E.g. 3 items of 100 px, 6 px spacing, no padding: 3 * 100 + 2 * 6 = 312 px.
            result = paddingLeft + paddingRight + itemCount * itemWidth + (itemCount - 1) * spacing

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size.toFloat())
            }
        }

        return Math.ceil(result.toDouble()).toInt()
    }

    /**
     * Switches ViewPager to new position.
     *
     * @param position New position of viewpager.
     */
    private fun setCurrentItem(position: Int) {
        val viewPager = this.viewPager ?: throw IllegalStateException("ViewPager has not been found.")

        viewPager.setCurrentItem(position)
        currentPosition = position
        invalidate()
    }

    /**
     * Sets width of stroke.
     *
     * @param width Desired width, in pixels.
     */
    private fun setStrokeWidth(width: Float) {
        activePaint.strokeWidth = width
        inactivePaint.strokeWidth = width
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewPager = this.viewPager

        val count = viewPager?.getAdapter()?.getCount() ?: 0

        // Nothing has been drawn.
        if (count == 0 || count == 1) {
            return
        }

        // A position past the last stage, for example after the adapter shrank, moves the pager to
        // the last stage and skips this frame; setCurrentItem invalidates, so a new draw follows.
        if (currentPosition >= count) {
            setCurrentItem(count - 1)
            return
        }

        val longSize: Float
        run {
            longSize = this.width.toFloat()
        }

        val shortSize: Float
        run {
            shortSize = spacing
        }

        // Gaps are removed and the rest is split evenly, e.g. (312 - 2 * 6) / 3 = 100 px per
        // stage.
        itemWidth = (longSize - shortSize * (count - 1)) / count

        val itemTotalWidth = itemWidth + shortSize
        // Y coordinate midway between the top and bottom padding, shared by every line.
        val itemHalfThickness = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val left = paddingLeft.toFloat()


        for (i in 0..<count) {
            var start: Float
            start = left + i * itemTotalWidth
            canvas.drawLine(
                start,
                itemHalfThickness,
                start + itemWidth,
                itemHalfThickness,
                inactivePaint
            );
        }

        val selectedItemStart: Float
        // The active segment slides by the offset fraction of one slot, e.g. position 1, offset
        // 0.5, slot 106 px gives left + 159.
        selectedItemStart = left + currentPosition * itemTotalWidth + positionOffset * itemTotalWidth

        canvas.drawLine(
            selectedItemStart,
            itemHalfThickness,
            selectedItemStart + itemWidth,
            itemHalfThickness,
            activePaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPosition = position
        this.positionOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        // During a scroll, onPageScrolled already moves the indicator, so a selection is applied
        // directly only when idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPosition = position
            invalidate()
        }
    }

    fun setViewPager(newViewPager: ViewPager) {
        if (viewPager == newViewPager) {
            return
        }

        // The stage count comes from the adapter, so measuring and drawing need one.
        if (newViewPager.getAdapter() == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }

        if (viewPager != null) {
            viewPager!!.g()
        }

        viewPager = newViewPager
        viewPager!!.c(this)
        invalidate()
    }

    init {
        val activeColor = ThemeUtils.resolveColor(context, ThemeAttrs.colorActive, TypedValue(), true)

        inactivePaint.setColor(ThemeUtils.resolveColor(context, ThemeAttrs.colorInactive, TypedValue(), true))
        activePaint.setColor(activeColor)
        spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            getResources().getDisplayMetrics()
        )
        setStrokeWidth(spacing)
    }
}
