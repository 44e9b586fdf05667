package com.jalvolor.util

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Tells [onKeyboardHeight] the height of the soft keyboard (0 when hidden) whenever the window
 * insets of [root] change while [activity] shows it.
 */
fun addKeyboardListener(activity: Activity, root: View, onKeyboardHeight: (Int) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
        if (!activity.isFinishing) {
            onKeyboardHeight(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
        }
        ViewCompat.onApplyWindowInsets(view, insets)
    }
}
