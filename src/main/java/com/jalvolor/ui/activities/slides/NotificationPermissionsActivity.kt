package com.jalvolor.ui.activities.slides

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.router.screen.Screen
import com.jalvolor.ui.compose.ComposeNavigationActivity

/**
 * The start's notification permission step (StartupPageManager, through openNotificationPermissions):
 * asks for POST_NOTIFICATIONS, then, whatever the answer, goes on to Focus as the start does otherwise.
 */
class NotificationPermissionsActivity : ComponentActivity() {

    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        openFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionRequest.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            openFocus()
        }
    }

    private fun openFocus() {
        ComposeNavigationActivity.startWithFlags(this, Screen.Focus)
        finish()
    }
}
