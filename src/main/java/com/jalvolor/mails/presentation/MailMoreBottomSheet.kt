/*
 * Shows a modal bottom sheet of actions for one mail message and reports each choice to the caller
 * through onEvent as a MailDetailAction. MailMoreBottomSheet composes the sheet only while email
 * is non-null, and it hosts SheetContent inside it. SheetContent builds one OptionItem row per
 * action and adds the reply row only when the message's userId equals the userId passed in. None
 * of these functions hides the sheet itself; dismissal is reported as an action instead.
 */
package com.jalvolor.mails.presentation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.email.EmailMessage
import com.jalvolor.mails.presentation.viewmodel.MailDetailAction
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import app.theme.Icons
import labels.StringIds
import theme2.ComposeTheme

/**
 * Keep email nullable so that the caller can show or remove the sheet by setting or clearing it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MailMoreBottomSheet(
    email: EmailMessage?,
    onEvent: (MailDetailAction) -> Unit,
    userId: Long,
) {
    // The sheet is never allowed to settle in the partially expanded state
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.PartiallyExpanded }
    )
    // Dismissal emits DismissMoreSheet instead of changing the sheet state here, so closing
    // depends on how the caller handles that action.
    val dismissSheet = { onEvent(MailDetailAction.DismissMoreSheet) }
    // When email is null, nothing is composed, so no sheet and no options appear.
    email?.let {
        JalvolorModalBottomSheet(
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 8.dp,
                topEnd = 8.dp,
                bottomEnd = 0.dp,
                bottomStart = 0.dp,
            ),
            onDismissRequest = dismissSheet,
        ) {
            SheetContent(
                email = it,
                onEvent = onEvent,
                userId = userId,
            )
        }
    }
}

@Composable
private fun SheetContent(
    email: EmailMessage,
    onEvent: (MailDetailAction) -> Unit,
    userId: Long,
) {
    // Each lambda captures the email it was built with, so a click always sends the message the
    // sheet is showing. Option clicks do not dismiss the sheet.
    val onFirstOptionClick = { onEvent(MailDetailAction.OnForward(email)) }
    val onSecondOptionClick = { onEvent(MailDetailAction.OnReplyAll(email)) }
    val onThirdOptionClick = { onEvent(MailDetailAction.OnReplyMessage(email)) }

    Column(
        modifier = Modifier.background(ComposeTheme.colors.background),
    ) {
        OptionItem(Icons.Forward, StringIds.forward, onFirstOptionClick)
        OptionItem(Icons.ReplyAll, StringIds.replyAll, onSecondOptionClick)
        // For example, if email.userId is 42 and userId is 42, there are three rows. With any
        // other pair of values, only forward and reply all are shown.
        if (email.userId == userId) {
            OptionItem(Icons.Reply, StringIds.reply, onThirdOptionClick)
        }
    }
}

@Composable
private fun OptionItem(@DrawableRes iconId: Int, @StringRes labelId: Int, onClick: () -> Unit) {
    // clickable comes before padding, so the tap target and ripple cover the whole padded row, not
    // only the icon and label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(ComposeTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight makes this inner row take the width that is left. The Text's own weight then
        // gives the label the space after the icon, so a long label is cut to one ellipsized line.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically

        ) {
            Icon(
                painter = painterResource(iconId),
                contentDescription = "",
                modifier = Modifier.padding(end = 16.dp),
                tint = ComposeTheme.colors.onSurfaceVariant,
            )
            Text(
                text = stringResource(labelId),
                modifier = Modifier.weight(1f),
                color = ComposeTheme.colors.onSurface,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.bodyLarge,
            )
        }
    }
}
