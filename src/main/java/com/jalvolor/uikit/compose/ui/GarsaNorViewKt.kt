package com.jalvolor.uikit.compose.ui

import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.uikit.compose.components.JalvolorOutlinedButton
import com.jalvolor.R as IconsR
import strings.R as PDR
import app.htmltext.JalvolorTextField
import theme2.ComposeTheme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Shows a comment entry screen. The typed text stays in local state until the bottom button passes
 * it to onClick, and the close icon calls onCancel. On first composition the text field is
 * focused.
 */
@Composable
fun GarsaNorCommentView(
    onClick: (value: String) -> Unit,
    onCancel: () -> Unit,
) {
    // The text starts empty, so pressing the button before typing reports an empty string. Plain
    // remember keeps the text across recompositions but not across activity recreation.
    var commentText by remember { mutableStateOf("") }
    // The requester is remembered so that the instance attached to the text field through
    // focusRequester is the same one that focusCommentField later asks for focus.
    val focusRequester = remember {
        FocusRequester()
    }
    val keyboardController = LocalSoftwareKeyboardController.current

    fun cancel() {
        onCancel.invoke()
    }

    fun submit() {
        onClick(commentText)
    }

    // withFrameNanos suspends until the next frame, so the field's focusRequester modifier is
    // attached before requestFocus runs. Requesting focus earlier can fail because the requester
    // is not yet attached. The keyboard is then hidden, which leaves the field focused with the
    // keyboard down, and the controller may be null, hence the safe call.
    suspend fun focusCommentField() {
        withFrameNanos { }
        focusRequester.requestFocus()
        keyboardController?.hide()
    }

    // The illustration is painted behind the scrolling content at the bottom-end corner at its
    // natural size, because ContentScale.None applies no scaling.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .paint(
                painter = painterResource(ComposeTheme.illustrations.illustration),
                alignment = Alignment.BottomEnd,
                contentScale = ContentScale.None
            )
    ) {
        // clickable comes before padding, so the 16 dp padding is part of the touch target for
        // closing.
        Icon(
            modifier = Modifier
                .clickable(
                    onClick = ::cancel,
                )
                .padding(all = 16.dp),
            painter = painterResource(IconsR.drawable.close),
            tint = ComposeTheme.colors.icon,
            contentDescription = ""
        )
        Column(modifier = Modifier.padding(all = 24.dp)) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 32.dp, end = 32.dp, bottom = 24.dp),
                text = stringResource(PDR.string.customer_effort_comment_request_text),
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                style = ComposeTheme.typography.titleL,
                color = ComposeTheme.colors.textPrimary
            )
            // The field is 160 dp tall and allows up to 20 lines. Each edit replaces commentText,
            // which recomposes the field with the new value.
            JalvolorTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .focusRequester(focusRequester)
                    .focusable(),
                value = commentText,
                onValueChange = { commentText = it },
                placeholderText = stringResource(PDR.string.comment),
                maxLines = 20,
                singleLine = false,
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // The button shows the close string, but pressing it calls submit, which reports the
        // current commentText through onClick.
        JalvolorOutlinedButton(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp)
                .height(48.dp),
            text = PDR.string.close,
            onClick = ::submit
        )
    }

    // The key is a constant, so the effect starts once when the view enters composition and is not
    // restarted by later recompositions. It is cancelled when the view leaves composition.
    LaunchedEffect(null) {
        focusCommentField()
    }
}

/**
 * Shows a five-step rating row titled with tag. A tap updates the highlighted stars at once, while
 * the chosen rating reaches onClick only after a 500 ms pause. The close icon calls onCancel
 * directly.
 */
@Composable
fun GarsaNorView(
    tag: String,
    onClick: (value: Int) -> Unit,
    onCancel: () -> Unit
) {
    // 0 means nothing is selected, and since indices start at 1, all five icons then show as
    // unchecked.
    var selectedRating by remember { mutableIntStateOf(0) }
    // Holds the pending report so the next tap can cancel it. It is remembered so the same holder
    // survives recompositions.
    val job = remember { mutableStateOf<Job?>(null) }
    // This scope belongs to the composition, so leaving it cancels the scope, and a rating tapped
    // less than 500 ms earlier is then never reported.
    val coroutineScope = rememberCoroutineScope()

    fun cancel() {
        onCancel()
    }

    // For example, tapping 3 and then 5 within 500 ms cancels the job started for 3. onClick then
    // receives only 5, 500 ms after the second tap.
    fun selectRating(rating: Int) {
        selectedRating = rating
        job.value?.cancel()
        // Debounce: only the last rating picked within 500 ms is reported
        job.value = coroutineScope.launchOnDispatcher(Dispatchers.IO) {
            // delay is cancellable, so a cancel during the wait stops the coroutine before onClick
            // can be reached.
            delay(500)
            // The wait runs with Dispatchers.IO, and the callback is launched separately with
            // Dispatchers.Main so that onClick is not invoked from the IO context.
            launchOnDispatcher(Dispatchers.Main) {
                onClick(rating)
            }
        }
    }

    Column (
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = ComposeTheme.colors.surface
            )
    ) {
        Icon(
            modifier = Modifier
                .clickable(
                    onClick = ::cancel,
                )
                .padding(all = 16.dp),
            painter = painterResource(IconsR.drawable.close),
            tint = ComposeTheme.colors.icon,
            contentDescription = ""
        )
        // The Box lets the centered rating column and the bottom-end illustration overlap within
        // the remaining space.
        Box(Modifier.fillMaxSize()) {
            Column(modifier = Modifier
                .align(Alignment.Center)
                .padding(all = 24.dp)) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 32.dp, bottom = 24.dp),
                    text = tag,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    style = ComposeTheme.typography.titleL,
                    color = ComposeTheme.colors.textPrimary
                )
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                ) {
                    Row {
                        // Icon index is highlighted when selectedRating is at least index. For
                        // example, a rating of 3 highlights icons 1 to 3 and leaves 4 and 5
                        // unchecked.
                        for (index in 1..5) {
                            Icon(
                                modifier = Modifier
                                    .clickable(
                                        onClick = { selectRating(index) },
                                    )
                                    .padding(16.dp)
                                    .size(24.dp),
                                painter = painterResource(
                                    if (selectedRating >= index) {
                                        IconsR.drawable.rating_selected
                                    } else {
                                        IconsR.drawable.rating_unchecked_primary
                                    }
                                ),
                                tint = if (selectedRating >= index) {
                                    ComposeTheme.colors.infoBackground
                                } else {
                                    ComposeTheme.colors.icon
                                },
                                contentDescription = ""
                            )
                        }
                    }
                    // Each icon is 24 dp plus 16 dp of padding on each side, so the row is 56 dp
                    // tall. The 64 dp top padding therefore places these labels just below the
                    // icons, at the start and end of the row.
                    Text(
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 16.dp, top = 64.dp),
                        text = "Difficult",
                        color = ComposeTheme.colors.textDisabled,
                        style = ComposeTheme.typography.bodyS
                    )
                    Text(
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(top = 64.dp, end = 16.dp),
                        text = "Easy",
                        color = ComposeTheme.colors.textDisabled,
                        style = ComposeTheme.typography.bodyS
                    )
                }
            }
            // The image comes after the column in the Box, so it is drawn on top of anything it
            // overlaps at the bottom-end corner.
            Image(
                painter = painterResource(ComposeTheme.illustrations.illustration),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomEnd)
            )
        }
    }
}
