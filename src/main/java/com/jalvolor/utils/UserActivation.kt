package com.jalvolor.utils

import activation.ActivationDialog
import android.content.Context

/**
 * Remembers, per [ActivationDialog], whether the prompt was shown and what the user answered, so a
 * prompt is offered until it has been shown once.
 */
class UserActivation(context: Context) {

    private val prefs = context.getSharedPreferences("user_activation", Context.MODE_PRIVATE)

    /** True while the prompt has not been shown yet. */
    fun isEnabledByDefault(context: Context, dialog: ActivationDialog): Boolean =
        !prefs.getBoolean(shownKey(dialog), false)

    /** The user accepted the prompt. */
    fun onDialogShown(context: Context, dialog: ActivationDialog) {
        prefs.edit().putBoolean(answerKey(dialog), true).apply()
    }

    /** The user declined the prompt. */
    fun onDialogDismissed(context: Context, dialog: ActivationDialog) {
        prefs.edit().putBoolean(answerKey(dialog), false).apply()
    }

    /** The prompt has been put on screen; it is not offered again. */
    fun endCall(dialog: ActivationDialog) {
        prefs.edit().putBoolean(shownKey(dialog), true).apply()
    }

    private fun shownKey(dialog: ActivationDialog) = "${dialog.name}_shown"

    private fun answerKey(dialog: ActivationDialog) = "${dialog.name}_accepted"
}
