package util

import android.app.Activity
import ui.util.hideKeyboard as hideSoftKeyboard

/** Hides the soft keyboard of [activity]'s focused window. */
fun hideKeyboard(activity: Activity) = activity.hideSoftKeyboard()
