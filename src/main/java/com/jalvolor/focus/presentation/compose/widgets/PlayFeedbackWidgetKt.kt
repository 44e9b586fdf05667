/*
 * Shows a rating card with four face icons and turns the user's pick into FocusAction events.
 * GooglePlayFeedbackCard keeps the chosen RatingLevel in local state, derives the card texts and
 * button behavior from it, and passes them to NotificationCard. PlayFeedbackCardContent draws the
 * icons and reports taps through onFeedbackClick, which writes that state and triggers
 * recomposition. Picking an icon sends no event; events go out only from the card's buttons and
 * its dismiss callback.
 */
package com.jalvolor.focus.presentation.compose.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import app.resources3.ResourceIds
import app.theme.Icons

@Composable
fun GooglePlayFeedbackCard(
    onEvent: (FocusAction) -> Unit,
) {
    // Held with remember, so the pick survives recomposition but starts over at null once the card
    // leaves the composition.
    var selectedRating by remember { mutableStateOf<RatingLevel?>(null) }

    val showDefaultContent = selectedRating == null
    // Any level other than Good or Best, such as Worst or Bad, takes the negative texts and the
    // negative button branch below.
    val showPositiveFeedback = selectedRating == RatingLevel.Good || selectedRating == RatingLevel.Best

    val title = when {
        showDefaultContent -> stringResource(ResourceIds.titleNoRating)
        showPositiveFeedback -> stringResource(ResourceIds.titlePositive)
        else -> stringResource(ResourceIds.titleNegative)
    }

    val subtitle = when {
        // With no rating yet, the subtitle, description and primary button text are all null,
        // leaving only the title and the icon row.
        showDefaultContent -> null
        showPositiveFeedback -> stringResource(ResourceIds.subtitlePositive)
        else -> stringResource(ResourceIds.subtitleNegative)
    }

    val description = when {
        showDefaultContent -> null
        showPositiveFeedback -> stringResource(ResourceIds.detailPositive)
        else -> stringResource(ResourceIds.detailNegative)
    }


    val primaryActionText = if (showDefaultContent) null else stringResource(ResourceIds.thanksMessage)

    // These lambdas are rebuilt on each recomposition, so they read the flags for the current
    // pick, and while nothing is picked both buttons do nothing. For example, picking Bad makes
    // this button send RatingChanged with Bad's rating, while picking Good makes it send
    // RatingDismissed instead.
    val onPrimaryClick = {
        if (!showDefaultContent) {
            if (showPositiveFeedback) {
                // Inside these branches selectedRating is non-null, so the 0 fallback is never
                // taken here.
                onEvent(FocusAction.RatingDismissed(selectedRating?.rating ?: 0))
            } else {
                onEvent(FocusAction.RatingChanged(selectedRating?.rating ?: 0))
            }
        }
    }

    val onSecondaryClick = {
        if (!showDefaultContent) {
            onEvent(FocusAction.RatingSubmitted(selectedRating?.rating ?: 0))
        }
    }

    // The secondary button stays hidden until a rating is picked. The dismiss callback works in
    // every state, so dismissing before any pick sends RatingDismissed(0) through the fallback.
    NotificationCard(
        title = title,
        subtitle = subtitle,
        description = description,
        primaryActionText = primaryActionText,
        onPrimaryClick = onPrimaryClick,
        onSecondaryClick = onSecondaryClick,
        secondaryActionVisible = !showDefaultContent,
        onDismiss = { onEvent(FocusAction.RatingDismissed(selectedRating?.rating ?: 0)) },
    ) {
        // A tap only replaces selectedRating; tapping the already chosen icon leaves the state
        // unchanged.
        PlayFeedbackCardContent(
            hasNoRating = showDefaultContent,
            rating = selectedRating,
            onFeedbackClick = { selectedRating = it }
        )
    }
}

@Composable
fun PlayFeedbackCardContent(
    hasNoRating: Boolean,
    rating: RatingLevel?,
    onFeedbackClick: (RatingLevel) -> Unit,
) {
    Spacer(modifier = Modifier.height(8.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Because clickable comes before padding, the 8dp padding is part of the tap target, and
        // weight gives each of the four icons an equal share of the row.
        Image(
            painter = painterResource(Icons.worstIcon),
            contentDescription = null,
            modifier = Modifier
                .clickable { onFeedbackClick(RatingLevel.Worst) }
                .weight(1f)
                .padding(8.dp)
                .size(if (rating == RatingLevel.Worst) 40.dp else 32.dp)
                .graphicsLayer(alpha = if (!hasNoRating && rating != RatingLevel.Worst) 0.6f else 1f),
        )

        Image(
            painter = painterResource(Icons.badIcon),
            contentDescription = null,
            modifier = Modifier
                .clickable { onFeedbackClick(RatingLevel.Bad) }
                .weight(1f)
                .padding(8.dp)
                .size(if (rating == RatingLevel.Bad) 40.dp else 32.dp)
                .graphicsLayer(alpha = if (!hasNoRating && rating != RatingLevel.Bad) 0.6f else 1f),
        )

        // The chosen icon grows from 32dp to 40dp. Once any pick exists, the other three fade to
        // 0.6 alpha; with no pick, all four stay fully opaque.
        Image(
            painter = painterResource(Icons.goodIcon),
            contentDescription = null,
            modifier = Modifier
                .clickable { onFeedbackClick(RatingLevel.Good) }
                .weight(1f)
                .padding(8.dp)
                .size(if (rating == RatingLevel.Good) 40.dp else 32.dp)
                .graphicsLayer(alpha = if (!hasNoRating && rating != RatingLevel.Good) 0.6f else 1f),
        )

        Image(
            painter = painterResource(Icons.bestIcon),
            contentDescription = null,
            modifier = Modifier
                .clickable { onFeedbackClick(RatingLevel.Best) }
                .weight(1f)
                .padding(8.dp)
                .size(if (rating == RatingLevel.Best) 40.dp else 32.dp)
                .graphicsLayer(alpha = if (!hasNoRating && rating != RatingLevel.Best) 0.6f else 1f),
        )
    }

    // Mirrors the 8dp spacer above, giving the icon row equal space on both sides inside the card.
    Spacer(modifier = Modifier.height(8.dp))
}
