package ui.banner

import androidx.compose.runtime.Composable
import dialogs.titledAlertDialog

/**
 * The app's confirmation dialog with a title and no message: a confirm button and, when
 * [dismissButtonText] is given, a dismiss button. [dismissBlock] also runs when the dialog is
 * dismissed by a tap outside it or by back.
 */
@Composable
fun alertDialog(
    title: String,
    confirmButtonText: String,
    dismissButtonText: String?,
    dismissBlock: () -> Unit,
    confirmBlock: () -> Unit,
) = titledAlertDialog(title, null, confirmButtonText, dismissButtonText, confirmBlock, dismissBlock)
