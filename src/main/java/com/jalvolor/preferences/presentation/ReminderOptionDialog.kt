/*
 * Shows a modal dialog where the user picks one reminder option from a list of radio rows. The
 * caller owns the isShown flag. The dialog is drawn only while the flag is true, and both
 * dismissal and a row click set it back to false. A click also passes the chosen option to
 * onItemSelect.
 */
package com.jalvolor.preferences.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalvolor.uikit.compose.components.JalvolorRadioButtonWithText
import app.reminder.ReminderOption
import theme2.ComposeTheme

@Composable
internal fun ReminderOptionDialog(
    isShown: MutableState<Boolean>,
    title: String,
    list: List<ReminderOption>,
    selectedItem: ReminderOption,
    onItemSelect: (ReminderOption) -> Unit,
) {
    // When the flag is false, nothing here is composed, so the dialog leaves the screen as soon as
    // any path clears it.
    if (isShown.value) {
        // A dismiss request clears the flag without calling onItemSelect, so the current selection
        // is left as it was.
        Dialog(
            onDismissRequest = { isShown.value = false },
            content = {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = ComposeTheme.colors.surface,
                ) {
                    Column(modifier = Modifier.padding(bottom = 8.dp)) {
                        Text(
                            modifier = Modifier.padding(
                                horizontal = 24.dp,
                                vertical = 16.dp
                            ),
                            text = title,
                            color = ComposeTheme.colors.onSurface,
                            style = ComposeTheme.typography.titleLarge
                        )

                        LazyColumn {
                            // Each row gets its own title and the selected option's title, both
                            // resolved to strings from their resource ids.
                            itemsIndexed(list) { _, item ->
                                JalvolorRadioButtonWithText(
                                    text = stringResource(id = item.titleResId),
                                    selectedValue = stringResource(id = selectedItem.titleResId),
                                    onClickListener = {
                                        // Close the dialog before reporting the chosen option
                                        isShown.value = false
                                        onItemSelect(item)
                                    }
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}
