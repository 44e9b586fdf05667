/*
 * Shows a modal bottom sheet for picking a mail folder, and only while isVisible is true. Folder
 * labels come from a string array resource, each paired by position with an icon, and a check
 * marks the row at selectedIndex. Every user choice is reported through onEvent as a
 * MailListAction. Dismissing the sheet or tapping the close icon sends DismissFolderPicker, and
 * tapping a row sends OnFolderSelected with that row's index. The sheet keeps no selection or
 * visibility state of its own, so the caller must change isVisible and selectedIndex in response
 * to these actions.
 */
package com.jalvolor.mails.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import resources.R
import app.resources3.ResourceIds
import app.theme.Icons
import com.jalvolor.mails.presentation.viewmodel.MailListAction
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import theme2.ComposeTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MailFolderBottomSheet(
    isVisible: Boolean,
    selectedIndex: Int,
    onEvent: (MailListAction) -> Unit,
) {
    // The sheet never rests half-expanded
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
        confirmValueChange = { it != SheetValue.PartiallyExpanded },
    )
    // The sheet state is remembered before this check, so it stays in composition while the sheet
    // is hidden and is reused when the sheet is shown again.
    if (isVisible) {
        // A swipe or scrim tap only sends DismissFolderPicker. The sheet actually disappears once
        // the caller sets isVisible to false.
        JalvolorModalBottomSheet(
            onDismissRequest = {
                    onEvent(MailListAction.DismissFolderPicker)
                },
            sheetState = sheetState,
            shape =
                    RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 8.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp,
                        ),
            content = { SheetContent(selectedIndex = selectedIndex, onEvent = onEvent) }
        )
    }
}

@Composable
private fun SheetContent(
    selectedIndex: Int,
    onEvent: (MailListAction) -> Unit,
) {
    Column(
        modifier = Modifier.background(ComposeTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row {
            Icon(
                imageVector = ImageVector.vectorResource(Icons.Close),
                contentDescription = "",
                modifier = Modifier
                    .clickable {
                        // This sends the same action as onDismissRequest, so the caller handles
                        // the close icon and a swipe-down the same way.
                        onEvent(MailListAction.DismissFolderPicker)
                    }
                    .padding(12.dp),
                tint = ComposeTheme.colors.iconColor,
            )
            // The 48dp end padding matches the close icon's width: the default 24dp icon plus 12dp
            // padding on each side. This keeps the centered title in the middle of the full row.
            Text(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 16.dp, end = 48.dp)
                    .weight(1f),
                text = stringResource(ResourceIds.mailFoldersTitle),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.titleLarge,
            )
        }

        // Labels and icons are matched by index, so label 0 gets Folder, label 1 gets Inbox and
        // label 2 gets Trash. icons[index] is read for every label, so the array must hold at most
        // three entries.
        val folderLabels = stringArrayResource(R.array.mail_folders)
        val icons = listOf(
            Icons.Folder,
            Icons.Inbox,
            Icons.Trash,
        )

        // The index sent to OnFolderSelected is the label's position in the array, which is the
        // same scale that selectedIndex uses for the check.
        folderLabels.forEachIndexed { index, folder ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Clickable comes before background and padding in the chain, so taps
                        // anywhere on the padded row register, not just on its content.
                        onEvent(MailListAction.OnFolderSelected(index))
                    }
                    .background(ComposeTheme.colors.tint)
                    .padding(vertical = 12.dp, horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This weight pushes the check icon to the row's end. The label's own weight
                // together with single-line ellipsis truncates a long folder name instead of
                // pushing the check out of view.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painterResource(icons[index]),
                        contentDescription = "",
                        modifier = Modifier.padding(end = 16.dp),
                        tint = ComposeTheme.colors.iconColor,
                    )

                    Text(
                        modifier = Modifier.weight(1f),
                        text = folder,
                        color = ComposeTheme.colors.textPrimary,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyLarge,
                    )
                }

                // Only the row whose index equals selectedIndex tints the check with the primary
                // color. Other rows pass Color.Transparent, which hides the check. A
                // selectedIndex outside the label range matches no row.
                Icon(
                    painterResource(Icons.Check),
                    contentDescription = "",
                    tint = if (index == selectedIndex) {
                        ComposeTheme.colors.primary
                    } else {
                        Color.Transparent
                    },
                )
            }
        }
    }
}
