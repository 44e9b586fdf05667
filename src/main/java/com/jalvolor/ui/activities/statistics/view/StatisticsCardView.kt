/*
 * Shows one deal statistic card with a title, a count, a monetary value and two deltas, each delta
 * with its own arrow. Callers set action to get the title, then fill values through the setters.
 * setLoading and showNetworkError switch between the progress, error and content states, and
 * showNetworkError blanks every value through resetViews.
 */
package com.jalvolor.ui.activities.statistics.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvolor.R
import com.jalvolor.ui.activities.statistics.viewmodel.StatisticsCardType
import com.jalvolor.util.formatter.NumberFormatter2
import et.Session
import mo.FormatSettings
import rh.hide
import rh.setVisible
import rh.show
import yh.StatisticsCardBinding

@SuppressWarnings("MagicNumber")
internal class StatisticsCardView(context: Context, attrs: AttributeSet?) : StatisticsSectionView(context, attrs) {
    val binding = StatisticsCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Turns the arrow by the sign of delta: 0° (up) for growth, -90° (sideways) for zero, 180°
     * (down) for decline. Growth is green and decline red, swapped when inverted is true, and zero
     * is always the neutral colour. A NaN delta matches no branch, so the arrow keeps its previous
     * rotation and tint.
     */
    private fun updateDeltaArrow(view: ImageView, delta: Double, inverted: Boolean) {
        when {
            delta > 0 -> {
                view.rotation = 0f // that's default for arrow
                if (inverted)
                    view.setColorFilter(ContextCompat.getColor(context, R.color.red_100))
                else
                    view.setColorFilter(ContextCompat.getColor(context, R.color.green_100))
            }
            delta == 0.0 -> {
                view.setColorFilter(ContextCompat.getColor(context, R.color.statistics_neutral_arrow))
                view.rotation = -90f
            }
            delta < 0 -> {
                view.rotation = 180f
                if (inverted)
                    view.setColorFilter(ContextCompat.getColor(context, R.color.green_100))
                else
                    view.setColorFilter(ContextCompat.getColor(context, R.color.red_100))
            }
        }
    }

    override fun showNetworkError() {
        resetViews()
        binding.progress.hide()
        binding.networkErrorText.show()
        binding.networkReloadButton.show()
    }

    override fun getNetworkReloadBtn(): TextView = binding.networkReloadButton

    /**
     * Hides both arrows and blanks all four values but leaves the title as it is.
     */
    fun resetViews() {
        binding.monetaryDeltaTriangle.hide()
        binding.countDeltaTriangle.hide()
        binding.count.text = ""
        binding.monetaryValue.text = ""
        binding.countDelta.text = ""
        binding.monetaryDelta.text = ""
    }

    /**
     * showRed is passed as the inverted flag, so with showRed true a rise shows red. Example:
     * delta -3 with showRed false gives a red arrow at 180° and the text "-3".
     */
    fun setCountDelta(delta: Int, showRed: Boolean) {
        val arrow = binding.countDeltaTriangle
        updateDeltaArrow(arrow, delta.toDouble(), showRed)
        binding.countDelta.text = delta.toString()
        arrow.show()
    }

    fun setMonetaryDelta(
        session: Session,
        delta: Double,
        showRed: Boolean,
        currencyCode: String,
        sessionPrefs: FormatSettings
    ) {
        // The arrow rules are the same as for the count delta; only the text goes through the
        // currency formatter.
        val arrow = binding.monetaryDeltaTriangle
        updateDeltaArrow(arrow, delta, showRed)
        binding.monetaryDelta.text =
            NumberFormatter2(session, sessionPrefs).format(delta, currencyCode)
        arrow.show()
    }

    fun setMonetaryValue(session: Session, value: Double, currencyCode: String, sessionPrefs: FormatSettings) {
        binding.monetaryValue.text = NumberFormatter2(session, sessionPrefs).format(value, currencyCode)
    }

    fun setCount(count: String) {
        binding.count.text = count
    }

    /**
     * The type is stored in the parent first, then the title is set for the three deal types. Any
     * other type returns from the setter early and keeps the previous title, and null leaves the
     * title untouched.
     */
    override var action: StatisticsCardType?
        get() = super.action
        set(value) {
            super.action = value
            value?.let {
                binding.title.text = when (it) {
                    StatisticsCardType.DEAL_NEW -> context.getString(R.string.statistics_new_deals)
                    StatisticsCardType.DEAL_LOST -> context.getString(R.string.statistics_lost_deals)
                    StatisticsCardType.DEAL_WON -> context.getString(R.string.statistics_won_deals)
                    else -> return
                }
            }
        }

    /**
     * Hides the error text and reload button whatever the flag, so setLoading(true) after
     * showNetworkError replaces the error state with the spinner.
     */
    override fun setLoading(loading: Boolean) {
        binding.progress.setVisible(loading)
        binding.networkReloadButton.hide()
        binding.networkErrorText.hide()
    }
}
