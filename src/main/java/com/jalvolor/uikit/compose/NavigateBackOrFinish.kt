package com.jalvolor.uikit.compose

import android.app.Activity
import androidx.navigation.NavController

/**
 * A screen's back: pops the navigation back stack, or, with nothing to pop (or no controller),
 * finishes [activity].
 */
fun NavController?.navigateBackOrFinish(activity: Activity?) {
    if (this?.popBackStack() != true) activity?.finish()
}
