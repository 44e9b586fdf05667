package snackbar

import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier

/**
 * Shows [message] in a snackbar while it is not null; [isVisible] tells the caller whether it shows (the deal
 * editor moves its save button above it). [isEditMode] is the editor's mode, which the message does not change.
 */
@Composable
fun MessageSnackbar(
    message: String?,
    isVisible: MutableState<Boolean>,
    isEditMode: Boolean,
    modifier: Modifier = Modifier,
) {
    SideEffect { isVisible.value = message != null }
    if (message != null) {
        Snackbar(modifier = modifier) { Text(message) }
    }
}
