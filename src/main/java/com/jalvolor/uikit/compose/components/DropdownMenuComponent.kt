/*
 * A text button with a dropdown list. The `expanded` flag lives in remembered local state, and the
 * shown item comes from DropdownMenuItems. A pick reports the item's index and closes the list. A
 * dismissal closes the list and reports through onDismiss instead.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.theme.Icons
import dropdown.DropdownMenuItems
import theme2.ComposeTheme

/**
 * A button showing the chosen item of [menuItems] (or the first); a tap opens the list, and a
 * picked item's place in the list goes to [onButtonClick] (the project toolbar's tab index). Closing the list without a pick calls [onDismiss].
 */
@Composable
fun DropdownMenuComponent(
    menuItems: DropdownMenuItems,
    onButtonClick: (Int) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the open state across recompositions, but not across configuration changes.
    var expanded by remember { mutableStateOf(false) }
    // If itemId is null or out of range, the first item is used. For example, with 3 items and
    // itemId 5, getOrNull gives null and the first item is shown. If the list is empty, chosen is
    // null and the button shows only the arrow.
    val chosen = menuItems.itemId?.let { menuItems.items.getOrNull(it) } ?: menuItems.items.firstOrNull()
    Box(modifier = modifier) {
        TextButton(onClick = { expanded = true }) {
            if (chosen != null) {
                Text(text = stringResource(chosen), color = ComposeTheme.colors.primaryText)
            }
            Icon(painter = painterResource(Icons.arrowDown), contentDescription = null, tint = ComposeTheme.colors.icon)
        }
        // A dismissal without a pick first closes the list, then calls onDismiss.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
                onDismiss()
            },
        ) {
            // A pick closes the list and reports the index without calling onDismiss. The bold
            // check compares item values, so equal items in the list are all shown bold.
            menuItems.items.forEachIndexed { index, item ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = stringResource(item),
                            fontWeight = if (item == chosen) FontWeight.Bold else FontWeight.Normal,
                        )
                    },
                    onClick = {
                        expanded = false
                        onButtonClick(index)
                    },
                )
            }
        }
    }
}
