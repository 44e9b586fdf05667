/*
 * Draws the top bar of a project-details screen, with a centred title, an optional status pill, a
 * back button and optional actions. When actions are shown, a folder dropdown also sits in the
 * same shadowed surface below the bar. The caller drives everything through parameters: `id` is
 * handed to the dropdown items, and folder choice, delete and back are forwarded to the three
 * callbacks. The two pill composables are drawn inside the title row according to `status`.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.uikit.compose.components.DropdownMenuComponent
import dropdown.DropdownMenuItems
import app.theme.Icons
import app.resources3.ResourceIds
import app.project.TaskStatus
import theme2.ComposeTheme
import com.jalvolor.projects.presentation.projectdetails.ToolbarActions
import androidx.compose.material.icons.Icons as MaterialIcons

/**
 * Small rounded label shown beside the title when the project status is cancelled.
 */
@Composable
fun CancelledPill() {
    // Order matters here: clipping before the background keeps the colour inside the circle shape,
    // and padding after the background puts the 8dp/2dp spacing inside the coloured area rather
    // than around it.
    val modifier =
        Modifier
            .clip(CircleShape)
            .background(ComposeTheme.colors.cancelledBackground)
            .padding(horizontal = 8.dp, vertical = 2.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start
    ) {
        // The resource string is uppercased at composition time, so the string resource itself can
        // stay in normal case.
        val cancelledLabel =
            stringResource(ResourceIds.cancelled).uppercase()
        Text(
            text = cancelledLabel,
            color = ComposeTheme.colors.pillText,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = ComposeTheme.typography.pillLabel,
        )
    }
}

/**
 * Same layout as the cancelled pill, with only the background colour and label resource changed,
 * so a change to one pill's shape or spacing should usually be made to both.
 */
@Composable
fun CompletedPill() {
    val modifier =
        Modifier
            .clip(CircleShape)
            .background(ComposeTheme.colors.completedBackground)
            .padding(horizontal = 8.dp, vertical = 2.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start
    ) {
        val completedLabel =
            stringResource(ResourceIds.completed).uppercase()
        Text(
            text = completedLabel,
            color = ComposeTheme.colors.pillText,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = ComposeTheme.typography.pillLabel,
        )
    }
}


/**
 * `hideActions` removes both the action icons and the folder dropdown at once. A null `status`, or
 * any status other than completed or cancelled, shows no pill.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectDetailsToolbar(
    id: Int,
    hideActions: Boolean,
    status: TaskStatus? = null,
    onFolderClick: (Int) -> Unit,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit
) {

    val context = LocalContext.current

    // The outer column paints the toolbar colour across the full width behind the shadowed
    // surface.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.toolbarBackground)
    )

    {

        // The shadow belongs to this surface, so it falls below the app bar and the dropdown
        // together.
        Surface(shadowElevation = 8.dp) {
            Column {
                CenterAlignedTopAppBar(
                    title = {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentSize(Alignment.Center),
                            contentAlignment = Alignment.Center
                        ) {
                            // no fillMaxHeight: the app bar's title slot is not bounded by the bar's
                            // height, so filling it made the toolbar as tall as the screen and left
                            // the tabs' content no height
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Long titles are cut to one line with an ellipsis instead of
                                // wrapping and pushing the pill onto a new line.
                                Text(
                                    text = stringResource(ResourceIds.projectDetailsTitle),
                                    color = ComposeTheme.colors.titleText,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = ComposeTheme.typography.toolbarTitle
                                )
                                // The spacer is added even when no pill follows. The centred row
                                // is then 16dp wider than the text, so the title sits 8dp left of
                                // true centre.
                                Spacer(modifier = Modifier.width(16.dp))
                                // These are two separate checks, but `status` holds one value, so
                                // at most one pill is drawn.
                                if (status == TaskStatus.COMPLETED) {
                                    CompletedPill()
                                }
                                if (status == TaskStatus.CANCELED) {
                                    CancelledPill()
                                }
                            }
                        }
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                onBackClick()
                            }
                        ) {
                            // With a null content description, screen readers get no label from
                            // this icon.
                            Icon(
                                imageVector = MaterialIcons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    },

                    actions = {
                        if (!hideActions) {
                            // The icon resource is only loaded when actions are visible.
                            val kebab = ImageVector.vectorResource(Icons.toolbarAction)

                            // Delete is forwarded to the caller. Cancel is given an empty handler,
                            // so cancelling here has no effect outside this toolbar.
                            ToolbarActions(
                                addClick = null,
                                foldersClick = kebab,
                                null,
                                null,
                                null,
                                isSelectable = true,
                                deleteClick = {
                                    onDeleteClick()
                                },
                                onCancel = {}
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = ComposeTheme.colors.toolbarBackground)
                )
                // This repeats the `hideActions` check so the dropdown appears and disappears
                // together with the action icons.
                if (!hideActions) {
                    // The menu offers three fixed folder resources, with `id` passed into the
                    // items. The value chosen is forwarded unchanged to `onFolderClick`, and
                    // dismissing the menu does nothing.
                    DropdownMenuComponent(
                        DropdownMenuItems(
                            listOf(
                                ResourceIds.firstFolder,
                                ResourceIds.secondFolder,
                                ResourceIds.thirdFolder,
                            ), itemId = id
                        ),
                        onButtonClick = { resourceId ->
                            onFolderClick(resourceId)
                        },
                        onDismiss = {

                        }
                    )
                }
            }
        }
    }
}
