/*
 * Colors the window's status bar from a CuiTheme and switches the status bar icons between light
 * and dark appearance, using view flags below Android R and the insets controller from R on.
 */
package com.jalvolor.base.presentation.utils

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import androidx.compose.ui.graphics.toArgb
import app.theme.toAppTheme
import theme.CuiTheme

object StatusBarStyler {

    fun isDarkMode(configuration: Configuration): Boolean {
        // True only when the night bits of uiMode equal UI_MODE_NIGHT_YES, so undefined or NO
        // count as light.
        return (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
    }

    fun applyStatusBarTheme(window: Window, pdTheme: CuiTheme) {
        window.statusBarColor = pdTheme.toAppTheme().composeTheme.colors.toolbarBackground.toArgb()

        val decorView: View = window.decorView
        // Only DARK clears the light-status-bar appearance, giving light icons; every other theme
        // sets it for dark icons.
        if (pdTheme == CuiTheme.DARK) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Masking with the inverted flag clears only that bit and keeps the other
                // visibility flags.
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                // The mask limits the change to the light-status-bar bit and appearance 0 clears
                // it; if insetsController is null nothing changes.
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                )
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                )
            }
        }
    }
}
