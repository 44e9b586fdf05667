/*
 * A reminder choice with a string-resource title, an ordinal, and a nullable remind time computed
 * from an Activity2.
 */
package app.reminder

import androidx.annotation.StringRes
import app.activity5.Activity2
import core.datetime.JalvolorDateTime

interface ReminderOption {
    @get:StringRes
    val titleResId: Int

    fun getRemindDateTime(activity: Activity2): JalvolorDateTime?

    val ordinal: Int
}
