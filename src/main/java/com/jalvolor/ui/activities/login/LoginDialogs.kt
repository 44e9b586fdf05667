/*
 * Shows the login screen's modal messages. Each function builds a DialogBuilder with the shared
 * login title and one message, then shows it. The builder is kept in a local variable so the
 * button lambdas can dismiss that same dialog. Every dialog has a secondary button that only
 * dismisses; the Google sign-up prompt and showMessage also add a primary action.
 */
package com.jalvolor.ui.activities.login

import android.content.Context
import android.view.View

import app.resources3.ResourceIds
import app.ui2.DialogBuilder

import com.jalvolor.util.openUrlResource

/**
 * Called from showMessage's primary button with the clicked view; opens the support URL resource
 * from the given context.
 */
private fun openSupportPage(context: Context, view: View?) {
    context.openUrlResource(ResourceIds.supportUrl)
}

/**
 * The dialogs from here to showUnknownError, apart from the Google prompt, differ only in their
 * message resource.
 */
internal fun showGenericError(context: Context) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.genericErrorMessage))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .show()
}

internal fun showNoConnection(context: Context) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.noConnectionMessage))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .show()
}

internal fun showAccountLocked(context: Context) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.accountLockedMessage))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .show()
}

internal fun showEmailNotVerified(context: Context) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.emailNotVerifiedMessage))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .show()
}

internal fun showSessionExpired(context: Context) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.sessionExpiredMessage))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .show()
}

/**
 * Dismisses before invoking googleSignUpClickListener, so the listener runs after the prompt is
 * closed; Cancel only dismisses.
 */
internal fun showGoogleSignUpPrompt(context: Context, googleSignUpClickListener: () -> Unit) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.googleSignUpMessage))
        .withSecondaryButton(context.getString(ResourceIds.cancelButton)) { builder.dismiss() }
        .withPrimaryButton(context.getString(ResourceIds.signUpWithGoogleButton)) {
            builder.dismiss()
            googleSignUpClickListener.invoke()
        }
        .show()
}

internal fun showUnknownError(context: Context) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(ResourceIds.unknownErrorMessage))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .show()
}

/**
 * The message is the email text itself, or empty when email is null, and the only button is Cancel
 * rather than OK.
 */
internal fun showInvalidEmail(context: Context, email: String?) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(email.orEmpty())
        .withSecondaryButton(context.getString(ResourceIds.cancelButton)) { builder.dismiss() }
        .show()
}

/**
 * message is a string resource id that is resolved here; the primary button opens the support
 * page.
 */
internal fun showMessage(context: Context, message: Int) {
    val builder = DialogBuilder(context)
    builder
        .title(context.getString(ResourceIds.loginDialogTitle))
        .message(context.getString(message))
        .withSecondaryButton(context.getString(ResourceIds.okButton)) { builder.dismiss() }
        .withPrimaryButton(context.getString(ResourceIds.contactSupportButton)) { openSupportPage(context, it) }
        .show()
}
