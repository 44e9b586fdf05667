/*
 * Renders one activity as a row with its type icon, its subject and a subtitle made of a label, a
 * separator and the formatted start date or date-time. bind fills the views for a non-null
 * activity and collapses the row with GONE for null. The date text is whatever the activity's
 * request returns for a DateTimeInfoFormatter: a formatted date, a formatted date-time, or null
 * for a corrupted activity. Under the R.string.next label, an overdue date is then coloured red.
 */
package com.jalvolor.ui.activities.nearby.cards.cards

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import bindings.ActivitySummaryBinding
import com.jalvolor.R
import com.jalvolor.models.datetime.Date2
import com.jalvolor.models.datetime.DateTime
import com.jalvolor.models.datetime.DateTimeUtils
import com.jalvolor.sqlite.entities.PdActivitySqlite
import com.jalvolor.util.LocaleFormatter
import icons.ActivityTypeIcons

class PdActivitySummary @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding: ActivitySummaryBinding = ActivitySummaryBinding.inflate(LayoutInflater.from(context), this, true)

    private fun getDateTimeText(
        localeFormatter: LocaleFormatter,
        sqlite: PdActivitySqlite
    ): String? {
        return sqlite.request(DateTimeInfoFormatter(localeFormatter))
    }

    private class DateTimeInfoFormatter(private val localeFormatter: LocaleFormatter) :
        PdActivitySqlite.DateTimeInfoWithReturn<String>() {
        override fun activityHasStartDate(date: Date2, inActivity: PdActivitySqlite): String = localeFormatter.formatDate(date)

        override fun activityHasStartDateTime(dateTime: DateTime, inActivity: PdActivitySqlite): String {
            return localeFormatter.formatDateTime(DateTimeUtils.toLocalDateTime(dateTime))
        }

        override fun activityIsCorruptedToReturnDateTimeInfo(corruptedActivity: PdActivitySqlite): String? {
            return null
        }
    }

    /**
     * The date was appended last, so it covers the final dateTime.length characters, and the span
     * runs from length minus that count up to length. For the subtitle "Next · 12 Mar" (13 chars)
     * and the date "12 Mar" (6), the red span covers 7 to 13. A null date gives an empty span, a
     * null isOverdue does nothing, and the subtitle text must be a Spannable for the cast to hold.
     */
    private fun highlightOverdue(dateTime: CharSequence?, isOverdue: Boolean?) {
        isOverdue?.run {
            if (isOverdue) {
                (binding.subtitle.text as Spannable).setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_red)),
                    (binding.subtitle.text as Spannable).length - (dateTime?.length ?: 0),
                    (binding.subtitle.text as Spannable).length - (dateTime?.length ?: 0) + (dateTime?.length ?: 0),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    fun bind(localeHelper: LocaleFormatter, activity: PdActivitySqlite?, @StringRes timeTextRes: Int) {
        activity?.let {
            visibility = View.VISIBLE

            // With no activity type, the icon is left as it was.
            it.type?.let { activityType ->
                val activityTypeIcon = ActivityTypeIcons.getIconRes(
                    activityType.iconKey,
                    activityType.color
                )

                binding.icon.setImageResource(activityTypeIcon)
            }

            binding.subject.text = it.subject
            // setText replaces the previous subtitle, so a rebind starts fresh before the appends
            // below.
            binding.subtitle.setText(timeTextRes)
            binding.subtitle.append(context.resources.getString(R.string.subtitle_separator))

            // A null date appends nothing, so the subtitle then ends with the separator.
            getDateTimeText(localeHelper, it).also { dateTime ->
                binding.subtitle.append(dateTime ?: "")

                if (timeTextRes == R.string.next) highlightOverdue(dateTime, it.isOverdue)
            }

            // Returning here skips the GONE below, which applies only when activity is null.
            return
        }

        visibility = View.GONE
    }
}
