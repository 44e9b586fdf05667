package reminders

import android.content.Context
import androidx.annotation.StringRes
import app.activity5.Activity2
import app.reminder.ReminderOption
import com.jalvolor.R
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.JalvolorTime
import java.util.concurrent.TimeUnit

/**
 * When an all-day activity reminds: at 9:00 local time, daysBefore its day, or never. The
 * preferences store the ordinal, so the order of the constants is part of what is saved.
 */
enum class DateReminderOption(
    @StringRes override val titleResId: Int,
    private val daysBefore: Long?,
) : ReminderOption {
    DONT_REMIND(R.string.reminder_dont_remind, null),
    ON_THE_DAY(R.string.reminder_on_the_day, 0),
    THE_DAY_BEFORE(R.string.reminder_the_day_before, 1);

    /**
     * Null for DONT_REMIND and for an activity without a date.
     */
    override fun getRemindDateTime(activity: Activity2): JalvolorDateTime? {
        val days = daysBefore ?: return null
        val date = activity.startDate ?: return null
        val day = JalvolorDate.fromMillis(date.timeInMillis - TimeUnit.DAYS.toMillis(days))
        return JalvolorDateTime.fromLocalDateAndTime(day, JalvolorTime(9, 0))
    }

    fun getTitle(context: Context): String = context.getString(titleResId)

    companion object {
        /**
         * The option saved as [value] (its ordinal); DONT_REMIND when none or an unknown one is saved.
         */
        fun fromValue(value: Int?): DateReminderOption = entries.getOrNull(value ?: -1) ?: DONT_REMIND

        fun fromOrdinal(ordinal: Int?): DateReminderOption = fromValue(ordinal)
    }
}
