package base

import android.app.Activity
import android.content.Context
import app.theme.findActivity as activityOf

/** The activity this context belongs to (app.theme's findActivity, under the name the deal details screen imports). */
fun Context.findActivity(): Activity = activityOf()
