/*
 * Renders a horizontally scrolling, snapping carousel of home cards and the layouts each card can
 * take. The list overload of JalvolorInfoWidget lays out one item per HomeCard, tracks which item
 * sits nearest the viewport centre and scales items by that, then hands each card to the
 * single-card overload. That overload wraps the card in a Surface and picks a layout by HomeCard
 * subtype. Most layouts are built on JalvolorNotificationCard, filling its text from string
 * resources and turning its buttons into FocusAction events on the shared onEvent callback, which
 * the carousel wraps so a card shrinks before its event is forwarded.
 */
package com.jalvolor.focus.presentation.compose.widgets

import activity.PdActivity
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import button.ActionButton
import app.home.HomeCard
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import kotlin.math.abs

/**
 * Confirm sends FocusAction.SyncClicked and dismiss sends FocusAction.RefreshRequested; both
 * labels are set, so both buttons appear.
 */
@Composable
fun NotificationPermissionCard(onEvent: (FocusAction) -> Unit) {
    JalvolorNotificationCard(
        title = stringResource(ResourceIds.cardTitle),
        description = stringResource(ResourceIds.notificationDescription),
        confirmLabel = stringResource(ResourceIds.notificationConfirm),
        dismissLabel = stringResource(ResourceIds.dismissLabel),
        onConfirm = { onEvent(FocusAction.SyncClicked) },
        onDismiss = { onEvent(FocusAction.RefreshRequested) }
    )
}

@Composable
fun JalvolorInfoWidget(
    cards: List<HomeCard>,
    onEvent: (FocusAction) -> Unit
) {
    // Coroutines launched in this scope belong to the whole carousel, not to one item, so they are
    // cancelled only when this composable leaves composition, not when a single card is removed.
    val coroutineScope = rememberCoroutineScope()

    // For a 400 dp screen the padding below works out to 400 × 0.15 / 2 = 30 dp on each side,
    // which also lets the first and last cards scroll to the centre.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Side padding that leaves the centred card 85% of the screen width
    val horizontalPadding = (screenWidth * (1f - 0.85f)) / 2

    val listState =
        rememberLazyListState(
            initialFirstVisibleItemIndex = 0,
            initialFirstVisibleItemScrollOffset = 0
        )

    // derivedStateOf reruns on every scroll-driven layoutInfo change but notifies readers only
    // when the resulting index changes, so items recompose their scale target only when a
    // different card becomes central.
    val centerItemIndexState =
        remember {
            derivedStateOf {
                val layoutInfo = listState.layoutInfo
                val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2

                // Picks the visible item whose centre is nearest the viewport centre. For example,
                // a viewport of 0..1000 has centre 500; an item at offset 30 with size 340 has
                // centre 200 (distance 300), and the next at offset 370 has centre 540 (distance
                // 40), so the second wins. Ties keep the earlier item, and with nothing visible
                // the index falls back to 0.
                layoutInfo.visibleItemsInfo
                    .minByOrNull { itemInfo ->
                        val itemCenter = itemInfo.offset + itemInfo.size / 2
                        abs(itemCenter - viewportCenter)
                    }?.index ?: 0
            }
        }

    // animateContentSize animates the row's height as cards of different heights come and go.
    // Snapping to SnapPosition.Center makes flings settle with one card centred, which matches the
    // centre detection above.
    LazyRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .animateContentSize(),
        state = listState,
        contentPadding = PaddingValues(
            start = horizontalPadding,
            end = horizontalPadding,
            top = 8.dp,
            bottom = 16.dp
        ),
        verticalAlignment = Alignment.CenterVertically,
        flingBehavior = rememberSnapFlingBehavior(listState, SnapPosition.Center)
    ) {
        // Keys come from card ids, so per-item remembered state such as isRemoving follows its
        // card when the list changes. Compose lazy lists reject duplicate keys, so card ids must
        // be unique. A null contentType puts all items in one reuse group.
        items(
            count = cards.size,
            key = { index -> cards[index].id },
            contentType = { null }
        ) { index ->
            val currentCard = cards[index]

            // Per-item flag, kept across recompositions of this key, that overrides the
            // centre-based scale while an event is being handled.
            val isRemoving = remember { mutableStateOf(false) }

            // While removing, the card shrinks to 0.8 wherever it sits; otherwise the centred card
            // is drawn at 1.0 and its neighbours at 0.9.
            val targetScale =
                if (isRemoving.value) {
                    0.8f
                } else {
                    if (index == centerItemIndexState.value) 1f else 0.9f
                }

            // Animates over 300 ms toward whichever target is current, restarting from the present
            // value if the target changes midway.
            val animatedScale =
                animateFloatAsState(
                    targetValue = targetScale,
                    animationSpec = tween(durationMillis = 300)
                )

            // Every event from the card, whether confirm or dismiss, goes through this wrapper.
            // The card starts shrinking at once, the event reaches onEvent 100 ms later, and the
            // flag clears 500 ms after that. If the parent removes the card in response,
            // animateItem fades it out over 300 ms while it is still scaled down.
            JalvolorInfoWidget(
                card = currentCard,
                onEvent = { event ->
                    isRemoving.value = true

                    // Shrink the card briefly before forwarding the event, then restore it
                    coroutineScope.launch {
                        delay(100)
                        onEvent(event)
                        delay(500)
                        isRemoving.value = false
                    }
                },
                modifier =
                    Modifier
                        .fillParentMaxWidth()
                        .scale(animatedScale.value)
                        .animateItem(fadeOutSpec = tween(durationMillis = 300))
            )
        }
    }
}

/**
 * Lays out a title row, then the optional content, then the description, then an end-aligned
 * button row. Any null text argument drops its element, so a null label also leaves its callback
 * unused.
 */
@Composable
fun JalvolorNotificationCard(
    title: String?,
    description: String?,
    confirmLabel: String?,
    dismissLabel: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    showIcon: Boolean = false,
    onIconClick: (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        title?.let {
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            ) {
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .padding(
                            end = 8.dp
                        ),
                    text = it,
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.title
                )

                // The close icon is drawn only inside the title row, so it never appears when
                // title is null, whatever showIcon says. With onIconClick null, clicking the icon
                // does nothing.
                if (showIcon) {
                    Icon(
                        painter = painterResource(Icons.closeIcon),
                        contentDescription = "",
                        tint = ComposeTheme.colors.iconSecondary,
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.CenterVertically)
                            .clickable { onIconClick?.invoke() }
                    )
                }
            }
        }
        content?.let {
            it()
        }
        description?.let {
            Text(
                modifier =
                    Modifier
                        .padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp
                        ),
                text = it,
                style = ComposeTheme.typography.body,
                color = ComposeTheme.colors.textSecondary
            )
        }
        Row(
            horizontalArrangement = Arrangement.End,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Dismiss is placed before confirm, and the row is end-aligned, so confirm sits at the
            // right edge.
            dismissLabel?.let {
                ActionButton(onDismiss, text = it)
            }
            confirmLabel?.let {
                ActionButton(onConfirm, text = it)
            }
        }
    }
}

/**
 * Missing type or person names become empty strings inside notesFormat. Both actions need the
 * activity id, so with a null id the buttons still appear but send nothing.
 */
@Composable
fun TakeNotesCard(
    pdActivity: PdActivity,
    onEvent: (FocusAction) -> Unit
) {
    val activityName = pdActivity.type?.name ?: ""
    val personName = pdActivity.person?.name ?: ""
    JalvolorNotificationCard(
        title = stringResource(ResourceIds.cardTitle),
        description = stringResource(ResourceIds.notesFormat, activityName, personName),
        confirmLabel = stringResource(ResourceIds.takeNotesConfirm),
        dismissLabel = stringResource(ResourceIds.dismissLabel),
        onConfirm = {
            pdActivity.id?.let { id ->
                onEvent(FocusAction.TakeNotes(id))
            }
        },
        onDismiss = {
            pdActivity.id?.let { id ->
                onEvent(FocusAction.ActivityCardDismissed(id))
            }
        }
    )
}

/**
 * With dismissLabel null only the confirm button is drawn, so the empty onDismiss is never
 * reached; confirm sends ScrollToTop.
 */
@Composable
fun UpdateCard(onEvent: (FocusAction) -> Unit) {
    JalvolorNotificationCard(
        title = stringResource(ResourceIds.updateTitle),
        description = stringResource(ResourceIds.updateDescription),
        confirmLabel = stringResource(ResourceIds.updateConfirm),
        dismissLabel = null,
        onConfirm = { onEvent(FocusAction.ScrollToTop) },
        onDismiss = { }
    )
}

/**
 * Has the same one-button shape as UpdateCard; confirm sends BackPressed.
 */
@Composable
fun XiaomiCard(onEvent: (FocusAction) -> Unit) {
    JalvolorNotificationCard(
        title = stringResource(ResourceIds.cardTitle),
        description = stringResource(ResourceIds.xiaomiDescription),
        confirmLabel = stringResource(ResourceIds.xiaomiConfirm),
        dismissLabel = null,
        onConfirm = { onEvent(FocusAction.BackPressed) },
        onDismiss = {}
    )
}

/**
 * Unlike the other cards, this one does not use JalvolorNotificationCard: the image sits
 * vertically centred at the left, next to a column holding the text and a button that sends
 * AddDealClicked.
 */
@Composable
fun FinishOnboardingCard(
    onEvent: (FocusAction) -> Unit
) {
    Row {
        Image(
            painter = painterResource(ComposeTheme.illustrations.onboarding),
            modifier =
                Modifier
                    .align(Alignment.CenterVertically)
                    .clickable { },
            contentDescription = null
        )

        Column {
            Text(
                modifier =
                    Modifier
                        .padding(
                            start = 12.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = 0.dp
                        ),
                text = stringResource(ResourceIds.finishTitle),
                color = ComposeTheme.colors.textSecondary,
                style = ComposeTheme.typography.body
            )

            ActionButton(
                onClick = { onEvent(FocusAction.AddDealClicked) },
                text = stringResource(ResourceIds.finishButton)
            )
        }
    }
}

/**
 * The Surface gives every card the same 8 dp rounded corners, shadow and surface colour. It
 * receives the caller's modifier, so the carousel's scale and item animation apply to the whole
 * surface.
 */
@Composable
fun JalvolorInfoWidget(
    card: HomeCard,
    onEvent: (FocusAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = ComposeTheme.colors.surface,
        shadowElevation = 8.dp
    ) {
        when (card) {
            is HomeCard.FinishOnboardingCard -> FinishOnboardingCard(onEvent)

            is HomeCard.UpdateCard -> UpdateCard(onEvent)

            is HomeCard.XiaomiCard -> XiaomiCard(onEvent)

            is HomeCard.TakeNotesCard -> {
                // A TakeNotesCard without an activity, like NoCard, leaves the Surface empty, but
                // the Surface is still drawn with its shape and shadow.
                card.activity?.let { activity ->
                    TakeNotesCard(activity, onEvent)
                }
            }

            is HomeCard.NotificationPermissionCard -> NotificationPermissionCard(onEvent)

            is HomeCard.FeedbackCard -> GooglePlayFeedbackCard(onEvent)

            HomeCard.NoCard -> {
            }
        }
    }
}
