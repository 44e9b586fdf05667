/*
 * Lays out a search header: a row with a back button and a search field, caller content stacked
 * below, and a one-time focus request. The field is fully controlled. It shows only searchValue
 * and reports edits through onSearchValueChange, so the caller must pass the new text back for it
 * to appear. The clear button only calls onSearchCancel, and emptying the text is left to the
 * caller.
 */
package toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * A top bar made of a back button and a search field with [title] as its hint; a clear button
 * shows while [searchValue] is not empty. [trailingContent] is drawn under the field. The field
 * takes the focus of [focusRequester] when it first shows.
 */
@Composable
fun SearchTopBar(
    title: Int,
    searchValue: String,
    onSearchValueChange: (String) -> Unit,
    onSearchCancel: () -> Unit,
    onSearchBack: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
    trailingContent: @Composable () -> Unit = {},
) {
    Column(modifier = modifier.fillMaxWidth().background(ComposeTheme.colors.surface)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onSearchBack) {
                Icon(painter = painterResource(R.drawable.ic_nav_back), contentDescription = null)
            }
            // weight(1f) gives the field all the row width the back button leaves.
            TextField(
                value = searchValue,
                onValueChange = onSearchValueChange,
                placeholder = { Text(stringResource(title)) },
                singleLine = true,
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = ComposeTheme.colors.surface,
                    unfocusedContainerColor = ComposeTheme.colors.surface,
                ),
                trailingIcon = if (searchValue.isNotEmpty()) {
                    {
                        IconButton(onClick = onSearchCancel) {
                            Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null)
                        }
                    }
                } else {
                    // Null rather than an empty lambda, so no trailing icon slot is set while the
                    // query is empty.
                    null
                },
            )
        }
        trailingContent()
    }
    // Keyed on Unit, so it runs once when the bar enters composition, not on each keystroke.
    // requestFocus throws if the requester is not yet attached to a focusable node, and
    // runCatching lets the bar show unfocused instead.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }
}
