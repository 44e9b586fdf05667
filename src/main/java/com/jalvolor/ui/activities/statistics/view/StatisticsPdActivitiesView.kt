/*
 * Shows new or done activity statistics as rows, one per StatisticsActivityItem, each with an
 * icon, count, percent, arrow and a bar scaled to the screen width. The action setter picks the
 * title, and addActivityRow reads action to colour the bars, so action should be set before rows
 * are added. clearRows, showNoActivities, setLoading and showNetworkError manage the empty,
 * loading and error states around the row container.
 */
package com.jalvolor.ui.activities.statistics.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvolor.R
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsActivityItem
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsCardType
import rh.hide
import rh.setVisible
import rh.show
import tg.ActivityTypeIcons
import yh.StatisticsActivityRowBinding
import yh.StatisticsPdActivitiesBinding

@SuppressWarnings("MagicNumber")
internal class StatisticsPdActivitiesView(context: Context, attrs: AttributeSet?) : StatisticsSectionView(context, attrs) {
    val binding = StatisticsPdActivitiesBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The factor is densityDpi divided by DENSITY_DEFAULT (160). At 480 dpi the factor is 3.0, so
     * 64 dp becomes 192 px.
     */
    private fun dpToPx(dp: Int, context: Context): Float {
        val density = context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        return (dp * density)
    }

    /**
     * Uses the same rotation scheme as the deal card arrows but with no inversion: positive is
     * green and up, zero is neutral and sideways, negative is red and down.
     */
    private fun updateArrow(view: ImageView, value: Int) {
            when {
                value > 0 -> {
                    view.rotation = 0f // that's default for arrow
                    view.setColorFilter(ContextCompat.getColor(context, R.color.green_100))
                }
                value == 0 -> {
                    view.setColorFilter(ContextCompat.getColor(context, R.color.statistics_neutral_arrow))
                    view.rotation = -90f
                }
                value < 0 -> {
                    view.rotation = 180f
                    view.setColorFilter(ContextCompat.getColor(context, R.color.red_100))
                }
            }
    }

    override fun showNetworkError() {
        clearRows()
        binding.progress.hide()
        binding.networkErrorText.show()
        binding.networkReloadButton.show()
    }

    fun addActivityRow(data: StatisticsActivityItem) {
        // The row is inflated against this view without attaching it, and its root is added to
        // activitiesContainer only after all of its fields are set.
        val row = StatisticsActivityRowBinding.inflate(LayoutInflater.from(context), this, false)
        row.title.text = data.title
        row.count.text = data.count.toString()
        row.percent.text = data.percent.toString()
        // Bar width is (screen width − 64 dp) × ratio. On a 1080 px screen at factor 3.0 with
        // ratio 0.5, that is (1080 − 192) × 0.5 = 444 px.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        (row.bar.layoutParams).width =
            ((size.x - dpToPx(64, context)) * data.ratio).toInt()
        // New activities get blue bars, and every other action, null included, gets green.
        if (action == StatisticsCardType.ACTIVITY_NEW) {
            row.bar.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_100))
        } else {
            row.bar.setBackgroundColor(ContextCompat.getColor(context, R.color.green_100))
        }
        updateArrow(row.countDeltaTriangle, data.count)
        val iconResource = ActivityTypeIcons
            .getIconResource(data.icon)
        row.icon.setImageResource(iconResource)
        binding.activitiesContainer.addView(row.root)
    }

    /**
     * As in the deal card, the parent gets the type first. Types other than the two activity types
     * return early and keep the old title.
     */
    override var action: StatisticsCardType?
        get() = super.action
        set(value) {
            super.action = value
            value?.let {
                binding.title.text = when (it) {
                    StatisticsCardType.ACTIVITY_NEW -> context.getString(R.string.statistics_new_activities)
                    StatisticsCardType.ACTIVITY_DONE -> context.getString(R.string.statistics_done_activities)
                    else -> return
                }
            }
        }

    override fun getNetworkReloadBtn(): TextView = binding.networkReloadButton

    /**
     * This also hides the no-activities label, so when the new result is empty, showNoActivities
     * must be called after clearing.
     */
    fun clearRows() {
        binding.noActivitiesFound.hide()
        binding.activitiesContainer.removeAllViews()
    }

    fun showNoActivities() {
        binding.noActivitiesFound.show()
    }

    override fun setLoading(loading: Boolean) {
        binding.progress.setVisible(loading)
        binding.networkReloadButton.hide()
        binding.networkErrorText.hide()
    }
}
