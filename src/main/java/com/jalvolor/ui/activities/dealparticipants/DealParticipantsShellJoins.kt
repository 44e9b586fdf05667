package com.jalvolor.ui.activities.dealparticipants

import android.app.Activity
import app.router.screen.Screen
import com.jalvolor.ui.compose.ComposeNavigationActivity

/**
 * Opens [screen] in the Compose shell for a result under [requestCode] (the shell's
 * startWithRequestCode). Compiles with the shell (ComposeNavigationActivity), so it stays out of the
 * build until the shell lands.
 */
internal fun ComposeNavigationActivity.Companion.startForResult(context: Activity, screen: Screen, requestCode: Int) =
    startWithRequestCode(context, screen, requestCode)
