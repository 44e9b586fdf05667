package app.reminder

import androidx.annotation.StringRes
import app.activity.Activity
import core.datetime.DateTime

interface ReminderOption {
    @get:StringRes
    val titleResId: Int

    fun getRemindDateTime(activity: Activity): DateTime

    val ordinal: Int
}
