/*
 * Shows a feedback prompt in a modal bottom sheet where the user picks thumbs up or thumbs down,
 * then may type a message and submit it. FeatureFeedbackCView owns the sheet state and a coroutine
 * scope, and builds a hide action used both when the sheet is dismissed and when the close icon is
 * tapped. FeatureFeedbackContent keeps the chosen sentiment and the typed message in remembered
 * state. The message field and the submit button appear only after a sentiment is chosen.
 * Submitting passes both values to onSubmit and does not close the sheet here.
 */
package com.jalvolor.commonfeatures.featurefeedback

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.common.util.launchWithDefaultHandler
import uikit.button.PrimaryButton
import app.htmltext.OutlinedTextField
import icons.PainterResources
import icons.StringResources
import kotlinx.coroutines.CoroutineScope
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Wraps FeatureFeedbackContent in a full-width sheet with square corners and no drag handle, so
 * dismissal happens through outside taps, back or swipe, or the close icon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("FunctionName", "CognitiveComplexMethod")
@Composable
internal fun FeatureFeedbackCView(
    title: String,
    onSubmit: (sentiment: Boolean, message: String) -> Unit,
    onHide: () -> Unit
) {
    // With skipPartiallyExpanded false, the sheet may rest half-expanded as well as fully
    // expanded.
    val modalBottomSheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false
    )
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    val containerColor = ComposeTheme.colors.surface
    val contentColor = ComposeTheme.colors.textPrimary

    // Keyed on all three captured values, so the lambda is rebuilt only when one of them changes.
    // SheetState.hide is a suspend function, so it is launched in the scope. onHide is called
    // straight away rather than after the hide animation ends.
    val hideSheet = remember(coroutineScope, modalBottomSheetState, onHide) {
        {
            coroutineScope.launchWithDefaultHandler { modalBottomSheetState.hide() }
            onHide()
        }
    }

    ModalBottomSheet(
        onDismissRequest = hideSheet,
        sheetState = modalBottomSheetState,
        shape = RectangleShape,
        containerColor = containerColor,
        contentColor = contentColor,
        dragHandle = null,
        content = {
            // Closing from the content also hides the sheet before notifying the caller
            val hideFromContent = remember(coroutineScope, modalBottomSheetState, onHide) {
                {
                    coroutineScope.launchWithDefaultHandler { modalBottomSheetState.hide() }
                    onHide()
                }
            }
            FeatureFeedbackContent(title, onSubmit, hideFromContent)
        }
    )
}

/**
 * The callbacks default to no-ops, so the content can be composed without a sheet or handlers.
 */
@Composable
@Suppress("LongMethod")
internal fun FeatureFeedbackContent(
    title: String,
    onSubmit: (sentiment: Boolean, message: String) -> Unit = { _: Boolean, _: String -> },
    onHide: () -> Unit = {},
) {
    // This holds three states: null means nothing is chosen yet, true means thumbs up, false means
    // thumbs down. Once set, it never returns to null, and tapping the other thumb switches it.
    val feedbackStatus = remember { mutableStateOf<Boolean?>(null) }
    // This is remembered outside the sentiment-dependent block, so typed text survives switching
    // between thumbs up and thumbs down.
    val feedbackMessage: MutableState<String> = remember { mutableStateOf("") }
    val uiPrimaryColor = ComposeTheme.colors.iconDefault
    val uiColor = ComposeTheme.colors.textPrimary

    Column(
        modifier = Modifier.padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title shows only before a choice is made. Afterwards, the weighted spacer takes
            // its place so the close icon stays at the end of the row.
            if (feedbackStatus.value == null) {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 16.dp).weight(1f),
                    color = uiColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.title
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            val iconClose = PainterResources.painterResource(Icons.close)
            // Because clickable and the 48dp size come before the 12dp padding, the whole 48dp
            // square is tappable while the drawn glyph is 24dp.
            Icon(
                painter = iconClose,
                contentDescription = null,
                modifier = Modifier.clickable { onHide() }.width(48.dp).height(48.dp)
                    .padding(12.dp, 12.dp, 12.dp, 12.dp),
                tint = uiPrimaryColor,
            )
        }
        Row(
            modifier = Modifier.padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val iconPositive = PainterResources.painterResource(Icons.thumbUp)
            // The colours follow the sentiment. When it is true, only the thumbs-up uses the
            // selected colours. When it is null, both icons use the default colours.
            val positiveIconColor = if (feedbackStatus.value == true) ComposeTheme.colors.iconSelected else ComposeTheme.colors.iconDefault
            val positiveBackground = if (feedbackStatus.value == true) ComposeTheme.colors.backgroundSelected else ComposeTheme.colors.backgroundDefault
            Icon(
                painter = iconPositive,
                contentDescription = "",
                modifier = Modifier.clickable { feedbackStatus.value = true }
                    .background(positiveBackground, RoundedCornerShape(8.dp))
                    .padding(16.dp)
                    .size(24.dp),
                tint = positiveIconColor,
            )

            Spacer(modifier = Modifier.width(8.dp))

            val iconNegative = PainterResources.painterResource(Icons.thumbDown)
            val negativeIconColor = if (feedbackStatus.value == false) ComposeTheme.colors.iconSelected else ComposeTheme.colors.iconDefault
            val negativeBackground = if (feedbackStatus.value == false) ComposeTheme.colors.backgroundSelected else ComposeTheme.colors.backgroundDefault
            Icon(
                painter = iconNegative,
                contentDescription = "",
                modifier = Modifier.clickable { feedbackStatus.value = false }
                    .background(negativeBackground, RoundedCornerShape(8.dp))
                    .padding(16.dp)
                    .size(24.dp),
                tint = negativeIconColor,
            )
        }

        // This tracks whether the message field has focus, and it only drives whether the hint is
        // shown.
        val isFocused = remember { mutableStateOf(false) }
        // let passes the non-null sentiment into the block. While nothing is chosen, the whole
        // message section is left out.
        feedbackStatus.value?.let { sentiment ->
            Column(
                modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth()
            ) {
                val feedbackMessageTitle = StringResources.stringResource(ResourceIds.feedbackMessageTitle)
                Text(
                    text = feedbackMessageTitle,
                    color = ComposeTheme.colors.textPrimary,
                    modifier = Modifier.padding(start = 16.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.subtitle
                )

                // The hint shows only when the field is empty and unfocused. For example, focusing
                // the empty field clears the hint even though no text has been typed.
                val feedbackHint = if (feedbackMessage.value.isEmpty() && !isFocused.value)
                    StringResources.stringResource(ResourceIds.feedbackMessageHint) else
                    ""

                OutlinedTextField(
                    text = feedbackMessage.value,
                    hint = feedbackHint,
                    onValueChange = { feedbackMessage.value = it },
                    modifier = Modifier.padding(start = 16.dp, top = 6.dp, bottom = 12.dp, end = 16.dp)
                        .fillMaxWidth().height(88.dp).onFocusChanged {
                            // Each focus change writes here, which recomposes the field with or
                            // without the hint.
                            isFocused.value = it.isFocused
                        },
                    maxLines = 5,
                    singleLine = false
                )

                // The button stays enabled even when the message is empty. It sends the sentiment
                // captured in this composition together with the current text, so an empty string
                // can be submitted.
                PrimaryButton(
                    text = StringResources.stringResource(ResourceIds.submit),
                    onClick = { onSubmit(sentiment, feedbackMessage.value) },
                    modifier = Modifier.fillMaxWidth().padding(12.dp, 12.dp, 12.dp, 12.dp).height(48.dp)
                )
            }
        }
    }
}
