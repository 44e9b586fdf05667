/*
 * Shows a one-row banner for a note: either a connectivity message or a note limit or size
 * message, with a thin divider below it. Each recomposition reads the view model's warning type
 * and collects its connection flow. An error flag derived from the warning type chooses the
 * background, icon, tint and icon padding. The text comes from the offline message when offline,
 * and otherwise from a per-type builder, which formats the limit message and bolds its two
 * arguments.
 */
package com.jalvolor.commonfeatures.notewarningbanner

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvolor.base.business.offline.OfflineState
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
public fun NoteWarningBanner(vm: NoteWarningBannerViewModel) {
    val isErrorState: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Collecting the flow as state makes the banner recompose whenever the connection manager
    // emits a new state.
    val connectionState = vm.connectionManager.connectionState.collectAsState().value
    // Recomputed on every recomposition, so the remembered flag always mirrors the current warning
    // type. Only LIMIT_ERROR and SIZE_ERROR count as errors; SIZE_WARNING and null leave it false.
    isErrorState.setErrorState(vm.warningState.value == NoteWarningType.LIMIT_ERROR || vm.warningState.value == NoteWarningType.SIZE_ERROR)

    val isOffline = connectionState is OfflineState

    // With no warning type and a connection that is not offline, nothing is composed at all.
    if (vm.warningState.value != null || isOffline) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isErrorState.isErrorState()) {
                            ComposeTheme.colors.errorBackground
                        } else {
                            ComposeTheme.colors.warningBackground
                        }
                    )
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When offline and a warning is set, the icon and colors still follow the warning
                // type. For example, offline with SIZE_ERROR gives the error background with the
                // offline text.
                Image(
                    painter = painterResource(if (isErrorState.isErrorState()) Icons.error else Icons.warning),
                    contentDescription = stringResource(ResourceIds.warningIconDescription),
                    modifier = Modifier
                        .size(24.dp)
                        .height(24.dp)
                        .padding(if (isErrorState.isErrorState()) 0.dp else 2.dp),
                    colorFilter = ColorFilter.tint(
                        if (isErrorState.isErrorState()) {
                            ComposeTheme.colors.errorIcon
                        } else {
                            ComposeTheme.colors.warningIcon
                        }
                    )
                )
                // The Spacer has no size of its own, so 8dp of horizontal padding on each side
                // gives a 16dp gap.
                Spacer(modifier = Modifier.padding(horizontal = 8.dp))
                Text(
                    text = if (isOffline) {
                        // The offline message takes precedence over any warning text.
                        AnnotatedString(stringResource(ResourceIds.offlineNoteWarning))
                    } else {
                        vm.buildWarningText()
                    },
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.bodyS
                )
            }
            Divider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
        }
    }
}

/**
 * Extracts the "is error" state from a [MutableState].
 */
private fun MutableState<Boolean>.isErrorState(): Boolean = this.value

/**
 * Sets the error flag for the current warning state.
 */
private fun MutableState<Boolean>.setErrorState(value: Boolean) {
    this.value = value
}

@Composable
private fun NoteWarningBannerViewModel.buildWarningText(): AnnotatedString {
    // Reached only when not offline. Any value not listed here, including null, yields empty text.
    return when (this.warningState.value) {
        NoteWarningType.LIMIT_ERROR -> {
            styleWarningString(
                ResourceIds.notesLimitError,
                this.notesLimit.value.toString(),
                this.noteMetaInfo.deal?.title.orEmpty()
            )
        }

        NoteWarningType.SIZE_ERROR -> {
            AnnotatedString(stringResource(ResourceIds.noteSizeError))
        }

        NoteWarningType.SIZE_WARNING -> {
            AnnotatedString(stringResource(ResourceIds.noteSizeWarning))
        }

        else -> {
            AnnotatedString("")
        }
    }
}

/**
 * Formats the string resource with both arguments and renders each of them in bold.
 */
@Composable
private fun styleWarningString(
    id: Int,
    value: String,
    metaInfo: String
): AnnotatedString {
    val fullText = stringResource(id, value, metaInfo)

    // The index of the first occurrence is used as the bold start. For example, if value "5" first
    // appears at index 6, the range is 6 to 7.
    val startBoldKnowledge = fullText.indexOf(value)
    val endBoldKnowledge = startBoldKnowledge + value.length

    // An empty metaInfo gives index 0 and an empty range, so nothing is bolded for it.
    val startBoldDeadlines = fullText.indexOf(metaInfo)
    val endBoldDeadlines = startBoldDeadlines + metaInfo.length

    val ranges = listOf(
        AnnotatedString.Range(
            item = SpanStyle(fontWeight = FontWeight.Bold),
            start = startBoldKnowledge,
            end = endBoldKnowledge
        ),
        AnnotatedString.Range(
            item = SpanStyle(fontWeight = FontWeight.Bold),
            start = startBoldDeadlines,
            end = endBoldDeadlines
        )
    )

    // Both ranges use the same bold style, and the rest of the text keeps the caller's style.
    return AnnotatedString(fullText, ranges)
}
