/*
 * Renders the header of one email message, switching between two layouts driven by isExpanded.
 * When isExpanded is false it shows an avatar, the sender, a "to" line, a date row that toggles a
 * recipient detail list, and action icons. When isExpanded is true it shows the sender, the date
 * at the end and a one-line snippet. Taps on the header and on the icons go out as
 * MailDetailAction values through the single onEvent callback. The only state it owns is the
 * recipientsExpanded toggle, and the helpers below turn participant lists and epoch milliseconds
 * into display strings.
 */
package com.jalvolor.mails.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import com.jalvolor.mails.presentation.viewmodel.MailDetailAction
import com.jalvolor.util.TextHelper
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.width
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
fun MessageHeader(
    onEvent: (MailDetailAction) -> Unit,
    message: EmailMessage,
    isExpanded: Boolean,
    userId: Long
) {
    val headerBg = ComposeTheme.colors.surface
    Column(
        modifier = Modifier
            .background(headerBg)
            .fillMaxWidth()
            .clickable {
                // A tap anywhere on the header that an inner clickable does not consume selects
                // this message, whichever layout is shown.
                emitMessageSelected(onEvent, message)
            }
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp, top = 8.dp)
    ) {
        Row {
            // Avatar shown only when not expanded
            AnimatedVisibility(
                visible = !isExpanded,
                enter = fadeIn() + slideInHorizontally(),
                exit = fadeOut() + slideOutHorizontally()
            ) {
                // The avatar takes only the first sender, through formatSender, and passes no
                // image, so AvatarModel gets just the sender text and the fixed 40 size.
                val senderText = message.from.formatSender()
                Avatar(
                    avatarModel = AvatarModel(null, senderText, AvatarSize.Avatar40),
                    modifier = Modifier.padding(top = 8.dp, end = 16.dp)
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp)
            ) {
                // This toggle is local UI state that is never sent to onEvent. It is remembered in
                // a Column that stays composed in both layouts, so its value survives changes of
                // isExpanded while the header stays on screen.
                var recipientsExpanded by remember { mutableStateOf(false) }
                // Sender row
                val senderText = message.from.formatRecipients() ?: ""
                Text(
                    text = senderText,
                    modifier = Modifier,
                    style = ComposeTheme.typography.title,
                    color = ComposeTheme.colors.onSurface,
                    maxLines = 1
                )
                // Recipients row
                AnimatedVisibility(
                    visible = !isExpanded,
                    enter = fadeIn() + expandVertically(),
                    exit = shrinkVertically() + fadeOut()
                ) {
                    // A null result means no recipients, so the label is skipped and the Text is
                    // empty. For example, to = [name "Ann"; name "" with email "b@x"] gives the
                    // mailTo label, a space, then "Ann, b@x".
                    val recipientsCollapsed = message.to.formatRecipients()
                    val to = buildString {
                        if(recipientsCollapsed!=null){ append(stringResource(ResourceIds.mailTo)); append(" "); append(recipientsCollapsed)}
                    }
                    Text(
                        text = to,
                        style = ComposeTheme.typography.body,
                        color = ComposeTheme.colors.secondary,
                        maxLines = 1
                    )
                }

                // Date/time row with dropdown arrow
                AnimatedVisibility(
                    visible = !isExpanded,
                    enter = fadeIn() + expandVertically(),
                    exit = shrinkVertically() + fadeOut()
                ) {
                    Row(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .clickable { recipientsExpanded = !recipientsExpanded },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // While details are hidden, the row shows the message date, or "" when
                        // messageTime or its time is null. Once toggled, it shows the hideDetails
                        // text in the primary colour, and the arrow flips to match.
                        Text(
                            text = if(!recipientsExpanded) message.messageTime?.time?.formatDate() ?: "" else stringResource(ResourceIds.hideDetails),
                            style = ComposeTheme.typography.body,
                            color = if(!recipientsExpanded) ComposeTheme.colors.secondary else ComposeTheme.colors.primary,
                            maxLines = 1
                        )
                        Icon(
                            painter = painterResource(if(!recipientsExpanded) Icons.arrowDown else Icons.arrowUp),
                            contentDescription = null,
                            tint = if(!recipientsExpanded) ComposeTheme.colors.secondaryIcon else ComposeTheme.colors.primaryIcon
                        )
                    }
                }
                // Recipients details, shown when the date row is toggled
                AnimatedVisibility(
                    visible = !isExpanded && recipientsExpanded
                ) {
                    // This block is visible only in the collapsed layout and after the date row is
                    // toggled, and it uses the default AnimatedVisibility transitions.
                    Column {
                        // One shared width is computed for all four rows so their participant
                        // columns start at the same x.
                        val labelWidth = recipientLabelWidth()
                        Spacer(Modifier.height(4.dp))
                        // Each RecipientRow drops itself when its list is null or empty, so a
                        // message with no Cc or Bcc shows only the From and To lines.
                        RecipientRow(stringResource(ResourceIds.mailFrom), message.from, labelWidth)
                        RecipientRow(stringResource(ResourceIds.mailTo), message.to, labelWidth)
                        RecipientRow(stringResource(ResourceIds.mailCc), message.cc, labelWidth)
                        RecipientRow(stringResource(ResourceIds.mailBcc), message.bcc, labelWidth)
                    }
                }
            }
            // This trailing column holds the action icons, and in the expanded layout it holds the
            // date in their place.
            Row(modifier = Modifier.padding(horizontal = 8.dp)) {
                // The reply icon appears only when the message's userId equals the current userId
                // passed in.
                AnimatedVisibility(
                    visible = !isExpanded && message.userId == userId,
                    enter = fadeIn() + expandHorizontally(),
                    exit = fadeOut() + slideOutHorizontally()
                ) {
                    Icon(
                        painter = painterResource(Icons.ownMessageIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable { onEvent(MailDetailAction.OnReplyMessage(message)) }
                            .padding(end = 4.dp),
                        tint = ComposeTheme.colors.actionIcon
                    )
                }
                AnimatedVisibility(
                    visible = !isExpanded,
                    enter = fadeIn() + expandHorizontally(),
                    exit = fadeOut() + slideOutHorizontally()
                ) {
                    Icon(
                        painter = painterResource(Icons.messageIcon),
                        contentDescription = null,
                        modifier = Modifier.clickable { onEvent(MailDetailAction.OnMoreClick(message)) },
                        tint = ComposeTheme.colors.actionIcon
                    )
                }
                AnimatedVisibility(
                    visible = isExpanded,
                    enter = fadeIn() + expandHorizontally(),
                    exit = fadeOut() + slideOutHorizontally()
                ) {
                    // This is the same date format as the collapsed date row, here aligned to the
                    // end of the expanded header.
                    Text(
                        text = message.messageTime?.time?.formatDate() ?: "",
                        modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                        style = ComposeTheme.typography.body,
                        color = ComposeTheme.colors.secondary,
                        maxLines = 1
                    )
                }
            }
        }
        AnimatedVisibility(
            visible = isExpanded
        ) {
            // Newlines become spaces so the snippet reads as one line before maxLines = 1 cuts it;
            // a null snippet shows "".
            Text(
                text = message.snippet?.replace("\n", " ") ?: "",
                style = ComposeTheme.typography.body,
                color = ComposeTheme.colors.secondary,
                maxLines = 1
            )
        }
    }
}

private fun emitMessageSelected(
    onEvent: (MailDetailAction) -> Unit,
    message: EmailMessage
) {
    // A null message id is sent as -1L, so a tap on the header always emits an ExpandMessage
    // event.
    onEvent(MailDetailAction.ExpandMessage(message.id ?: -1L))
}

/**
 * Returns "" for null or empty input and otherwise formats only the first participant; any further
 * entries are ignored.
 */
internal fun List<EmailMessageParticipant>?.formatSender(): String {
    return if (this.isNullOrEmpty()) "" else TextHelper.formatParticipant(this[0])
}

/**
 * Null means no participants, which callers use to drop a label or a whole row. Each participant
 * shows its name when it is non-empty and its email otherwise, and the parts are joined with ", ".
 */
internal fun List<EmailMessageParticipant>?.formatRecipients(): String? {
    if (this.isNullOrEmpty()) return null
    val list = this.map { if((it.name?.isNotEmpty() == true)) it.name else it.email }
    return list.joinToString(", ")
}

/**
 * Converts epoch milliseconds to a day and short month in the device's default zone. The pattern
 * has no year, and ofPattern takes the default locale for the month text. For example, 0L in a UTC
 * zone gives "01 Jan".
 */
internal fun Long.formatDate(): String {
    val formatter = DateTimeFormatter.ofPattern("dd MMM")
    val dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
    return dateTime.format(formatter)
}

/**
 * The width of the widest of the From/To/Cc/Bcc labels, so that the recipient rows line up.
 */
@Composable
private fun recipientLabelWidth(): Dp {
    val measurer = rememberTextMeasurer()
    val style = ComposeTheme.typography.body
    val labels = listOf(ResourceIds.mailFrom, ResourceIds.mailTo, ResourceIds.mailCc, ResourceIds.mailBcc)
        .map { stringResource(it) }
    // Each label is measured in the body style in pixels, and the widest is kept, so a longer
    // translated label widens every row.
    val widest = labels.maxOf { measurer.measure(it, style).size.width }
    // Pixels become dp at the current density, plus an 8dp gap: 90px at density 2 gives 45dp + 8dp
    // = 53dp.
    return with(LocalDensity.current) { widest.toDp() } + 8.dp
}

/**
 * One line of the recipient details: the [label] and the participants, or nothing when there are none.
 */
@Composable
private fun RecipientRow(label: String, participants: List<EmailMessageParticipant>?, labelWidth: Dp) {
    // An early return emits nothing at all, so empty lists leave no blank line in the details.
    val recipients = participants.formatRecipients() ?: return
    Row(modifier = Modifier.padding(top = 2.dp)) {
        Text(
            text = label,
            modifier = Modifier.width(labelWidth),
            style = ComposeTheme.typography.body,
            color = ComposeTheme.colors.secondary,
        )
        Text(
            text = recipients,
            style = ComposeTheme.typography.body,
            color = ComposeTheme.colors.onSurface,
        )
    }
}
