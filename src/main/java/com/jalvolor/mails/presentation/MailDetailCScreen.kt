package com.jalvolor.mails.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.email.EmailMessage
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import app.theme.Icons
import app.ui.toolbar.JalvolorToolbar
import com.jalvolor.mails.presentation.viewmodel.MailDetailAction
import com.jalvolor.mails.presentation.viewmodel.MailViewModel
import com.jalvolor.util.TextHelper
import com.jalvolor.uikit.compose.getOnceResult
import kotlinx.coroutines.flow.map
import resources.R
import router.args.LinkingResultArgs
import theme2.ComposeTheme

/**
 * The thread screen (route Screen.EmailDetail): the thread's messages, each with its
 * header and, for the expanded one, its body and attachments; link, archive, delete and reply, and
 * the more-options sheet of a message. A deal or lead picked on the linking screen comes back under
 * "leadDealResult", as on the thread list.
 */
@Composable
fun MailDetailCScreen(navigator: AppNavigator, viewModel: MailViewModel) {
    NavigationHandler(navigator, viewModel.getEvents(), emptyMap())
    navigator.navController?.getOnceResult("leadDealResult") { result: LinkingResultArgs ->
        viewModel.onEvent(MailDetailAction.OnLinkResult(result))
    }
    BackHandler { viewModel.onEvent(MailDetailAction.OnBackClick) }

    val state by viewModel.uiState.collectAsState()
    val onAction = viewModel::onEvent
    val threadWithMessages by state.messages.collectAsState(null)
    val expandedId = remember(state) { state.expandMessage.map { it ?: -1L } }.collectAsState(-1L)
    val moreSheetMessage by state.moreOptionSheet.collectAsState()
    val showDeleteDialog by state.shouldShowDeleteDialog.collectAsState()
    val showReplyButton by state.shouldShowReplyButton.collectAsState(null)

    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .fillMaxSize()
    ) {
        JalvolorToolbar(
            navigationIcon = ImageVector.vectorResource(R.drawable.ic_back),
            actionIcon = ImageVector.vectorResource(R.drawable.ic_archive),
            onLeadingClick = { onAction(MailDetailAction.OnBackClick) },
            onTrailingClick = { onAction(MailDetailAction.OnArchiveClick) },
        ) {
            Text(
                text = threadWithMessages?.thread?.subject ?: "",
                modifier = Modifier.weight(1f),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.titleM,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            IconButton(onClick = { onAction(MailDetailAction.OnLinkClick) }) {
                Icon(painterResource(R.drawable.ic_link), stringResource(R.string.link_deal_or_lead), tint = ComposeTheme.colors.icon)
            }
            IconButton(onClick = { onAction(MailDetailAction.OnDeleteClick) }) {
                Icon(painterResource(Icons.delete), stringResource(R.string.delete), tint = ComposeTheme.colors.icon)
            }
        }
        threadWithMessages?.let { thread ->
            val items = MailDetailItemsLambda(thread, state, onAction, expandedId)
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(count = thread.messages.size) { index -> items.renderItem(this, index) }
            }
        }
        if (showReplyButton == true) {
            TextButton(
                onClick = { onAction(MailDetailAction.OnReplyClick) },
                modifier = Modifier.fillMaxWidth().background(ComposeTheme.colors.surface),
            ) {
                Text(stringResource(R.string.reply), color = ComposeTheme.colors.action)
            }
        }
    }

    MailMoreBottomSheet(moreSheetMessage, onAction, state.currentUserId)

    if (showDeleteDialog == true) {
        AlertDialog(
            onDismissRequest = { onAction(MailDetailAction.OnDeleteDismissClick) },
            text = { Text(stringResource(R.string.delete_thread_question)) },
            confirmButton = {
                TextButton(onClick = { onAction(MailDetailAction.OnDeleteConfirmClick) }) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { onAction(MailDetailAction.OnDeleteDismissClick) }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
}

/**
 * One message of the thread: its header, and when [showPreview] (the expanded message) its body
 * and attachments.
 */
@Composable
fun MailMessageItem(
    message: EmailMessage,
    currentUserId: Long,
    showPreview: Boolean,
    onAction: (MailDetailAction) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().background(ComposeTheme.colors.surface)) {
        MessageHeader(onAction, message, isExpanded = !showPreview, userId = currentUserId)
        if (showPreview) {
            Text(
                text = message.body?.let { TextHelper.stripHtml(it) } ?: message.snippet ?: "",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.bodyM,
            )
            message.attachments.forEach { attachment ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onAction(MailDetailAction.OnAttachmentClick(attachment)) }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Icon(painterResource(R.drawable.ic_clip), null, tint = ComposeTheme.colors.iconSecondary)
                    Text(
                        text = attachment.fileName ?: "",
                        modifier = Modifier.padding(start = 8.dp),
                        color = ComposeTheme.colors.textLink,
                        style = ComposeTheme.typography.bodyM,
                    )
                }
            }
        }
    }
}
