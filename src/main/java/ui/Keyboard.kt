package ui

import android.app.Activity
import ui.util.hideKeyboard as hideSoftKeyboard

/** Hides the soft keyboard of this activity's focused window. */
fun Activity.hideKeyboard() = hideSoftKeyboard()
