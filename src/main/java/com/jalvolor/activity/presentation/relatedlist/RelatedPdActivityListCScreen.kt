/*
 * A Compose screen that shows a view model's list of related activities. While loading, it shows a
 * full-screen loader. Otherwise it shows one row per activity, an add-activity row and a dismiss
 * button. Every user action is sent to the view model as a RelatedListEvent, and the view model's
 * events flow is handed to NavigationHandler together with the navigator. A single activity-result
 * launcher is created here and passed inside the selection and new-activity events. A RESULT_OK
 * from a screen opened through it is turned into the same BackClick that the back key and dismiss
 * button send.
 */
package com.jalvolor.activity.presentation.relatedlist

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import avatar.ActivityAvatar
import avatar.AvatarSize
import app.activity.ui.getActivitySubtitle as activitySubtitle
import app.theme.Icons
import app.ui2.FullScreenLoader
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import app.resources3.ResourceIds
import theme2.ComposeTheme
import uikit.button.PrimaryButton
import com.jalvolor.activity.presentation.relatedlist.RelatedPdActivityListViewModel.RelatedListEvent

@Composable
fun RelatedPdActivityListCScreen(
    composeNavigator: AppNavigator,
    viewModel: RelatedPdActivityListViewModel
) {
    NavigationHandler(
        composeNavigator,
        viewModel.events,
        emptyMap()
    )

    // The system back press is intercepted, so the view model receives BackClick instead of the
    // default back handling running.
    BackHandler {
        viewModel.onEvent(RelatedListEvent.BackClick)
    }
    // The `by` delegate reads the latest collected state, so every new state from the view model
    // recomposes this screen.
    val uiState by viewModel.uiState.collectAsState()

    // The launcher is remembered across recompositions, so the instance passed inside events stays
    // the same. Only RESULT_OK reacts; a cancelled or any other result is ignored and the list
    // stays open.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.onEvent(RelatedListEvent.BackClick)
        }
    }
    // Insets padding keeps the content clear of the status and navigation bars.
    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .windowInsetsPadding(WindowInsets.systemBars)
    ) {
        // While loading, the loader replaces the whole list, so the add and dismiss controls are
        // also hidden.
        if (uiState.loading) {
            FullScreenLoader()
        } else {
            LazyColumn(
                modifier = Modifier
                    .padding(vertical = 4.dp)
                    .fillMaxSize()
            ) {
                // The first divider sits above the first row, and each later row draws its own
                // divider first. For example, three activities give three dividers: the top one
                // and one each before index 1 and index 2. The first row therefore never gets a
                // doubled line.
                item {
                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = ComposeTheme.colors.divider,
                    )
                }
                // Items are addressed by count and looked up with getOrNull. An index that is out
                // of range yields null and draws nothing instead of throwing.
                items(uiState.activityList.size) { index ->
                    uiState.activityList.getOrNull(index)?.let { activity ->
                        if (index != 0) {
                            HorizontalDivider(
                                thickness = 0.5.dp,
                                color = ComposeTheme.colors.divider,
                            )
                        }
                        // The subtitle may be null and falls back to an empty AnnotatedString
                        // below. A null subject likewise becomes an empty title.
                        val subTitle = activitySubtitle(activity)
                        // The click carries the inner activity object together with the launcher,
                        // so a screen opened for it can report back through the result callback
                        // above.
                        RelatedPdActivityRow(
                            activity.activity.subject.orEmpty(),
                            subTitle ?: AnnotatedString(""),
                            activity.icon,
                            onClick = {
                                viewModel.onEvent(
                                    RelatedListEvent.ActivitySelected(
                                        activity.activity,
                                        launcher
                                    )
                                )
                            }
                        )
                    }
                }
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The launcher is passed here too, so finishing the new-activity
                                // screen with RESULT_OK also sends BackClick.
                                viewModel.onEvent(RelatedListEvent.NewActivityClick(launcher))
                            }
                            .background(ComposeTheme.colors.surface)
                            .padding(top = 24.dp, bottom = 24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(Icons.addActivityIcon),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .size(16.dp),
                            tint = ComposeTheme.colors.accent
                        )
                        Text(
                            text = stringResource(ResourceIds.addActivity),
                            modifier = Modifier.padding(end = 16.dp),
                            color = ComposeTheme.colors.textAccent,
                            textAlign = TextAlign.Center,
                            style = ComposeTheme.typography.button,
                        )
                    }
                }
                item {
                    // Dismiss sends the same BackClick event as the system back press and a
                    // successful launcher result.
                    PrimaryButton(
                        text = stringResource(ResourceIds.dismiss),
                        onClick = { viewModel.onEvent(RelatedListEvent.BackClick) },
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                            .height(48.dp)
                    )
                }
            }
        }
    }
}

/**
 * A single list row: a vector icon, or a generic avatar when no icon id is given, followed by a
 * title and a subtitle. The whole surface is clickable and at least 64dp tall.
 */
@Composable
fun RelatedPdActivityRow(
    title: String,
    subTitle: AnnotatedString,
    iconRes: Int?,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .defaultMinSize(minHeight = 64.dp),
        color = ComposeTheme.colors.surface,
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // iconRes is a vector resource id. When it is null, the 40-size ActivityAvatar takes
            // the icon's place.
            iconRes?.let {
                Icon(
                    imageVector = ImageVector.vectorResource(it),
                    contentDescription = "",
                    modifier = Modifier.padding(8.dp),
                    tint = ComposeTheme.colors.primary
                )
            } ?: run {
                ActivityAvatar(avatarSize = AvatarSize.Avatar40)
            }

            // weight(1f) gives the text column all the width left after the icon. Long titles and
            // subtitles are then cut off with an ellipsis on one line each instead of pushing the
            // row wider.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f)
            ) {
                Text(
                    text = title,
                    modifier = Modifier,
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = ComposeTheme.typography.titleM,
                )
                Text(
                    text = subTitle,
                    color = ComposeTheme.colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = ComposeTheme.typography.bodyS,
                )
            }
        }
    }
}
