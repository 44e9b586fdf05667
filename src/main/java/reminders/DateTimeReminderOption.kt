package reminders

import android.content.Context
import androidx.annotation.StringRes
import app.activity5.Activity2
import app.reminder.ReminderOption
import com.jalvolor.R
import core.datetime.JalvolorDateTime
import java.util.concurrent.TimeUnit

/**
 * When a timed activity reminds: minutesBefore its start, or never. The preferences store the
 * ordinal, so the order of the constants is part of what is saved.
 */
enum class DateTimeReminderOption(
    @StringRes override val titleResId: Int,
    private val minutesBefore: Long?,
) : ReminderOption {
    DONT_REMIND(R.string.reminder_dont_remind, null),
    AT_START(R.string.reminder_at_start, 0),
    FIFTEEN_MINUTES_BEFORE(R.string.reminder_fifteen_minutes_before, 15),
    ONE_HOUR_BEFORE(R.string.reminder_one_hour_before, 60),
    ONE_DAY_BEFORE(R.string.reminder_one_day_before, 24 * 60);

    /**
     * Null for DONT_REMIND and for an activity without a start time.
     */
    override fun getRemindDateTime(activity: Activity2): JalvolorDateTime? {
        val minutes = minutesBefore ?: return null
        val start = activity.startDateTime ?: return null
        return JalvolorDateTime.fromTimeInMillisUtc(start.timeInMillis - TimeUnit.MINUTES.toMillis(minutes))
    }

    fun getTitle(context: Context): String = context.getString(titleResId)

    companion object {
        /**
         * The option saved as [value] (its ordinal); DONT_REMIND when none or an unknown one is saved.
         */
        fun fromValue(value: Int?): DateTimeReminderOption = entries.getOrNull(value ?: -1) ?: DONT_REMIND

        fun fromOrdinal(ordinal: Int?): DateTimeReminderOption = fromValue(ordinal)
    }
}
