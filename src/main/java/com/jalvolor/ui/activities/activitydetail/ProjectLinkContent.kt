/*
 * Draws a full-width tappable row with a project icon and the linked project's title, and opens
 * project details on tap. The title is read from the view model's observed project during
 * composition. The id used for navigation is the one passed to the constructor, so the two come
 * from separate sources. The stored id may be null, and it is sent together with a fixed source
 * label.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import app.resources3.ResourceIds
import app.theme.Icons as DrawableIds
import icons.PainterResources
import icons.StringResources
import theme2.ComposeTheme

internal class ProjectLinkContent(private val activity: PdActivityDetailActivity, projectId: Long?) {

    /**
     * This field is set once from the constructor argument and is never reassigned in this class.
     */
    private var projectId: Long?
    init {
        this.projectId = projectId
    }

    @Composable
    fun renderProjectLink() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // clickable comes before padding in the chain, so the padded area also
                    // responds to taps.
                    openProject(activity, projectId)
                }
                .padding(
                    start = 16.dp,
                    top = 8.dp,
                    end = 16.dp,
                    bottom = 8.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative, so it has no content description for accessibility services.
            Icon(
                painter = icons.PainterResources.painter(DrawableIds.project),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp).size(24.dp),
                tint = ComposeTheme.colors.iconColor
            )
            // Falls back to the no-project string when no project is observed or its title is
            // null. Long titles are cut to a single line.
            Text(
                text = activity.viewModel.observeProject().value?.title ?: StringResources.getString(ResourceIds.noProject),
                color = ComposeTheme.colors.textColor,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = ComposeTheme.typography.body
            )
        }
    }

    private companion object {

        private fun openProject(activity: PdActivityDetailActivity, projectId: Long?) {
            activity.navigator.navigateToProjectDetails(
                projectId,
                "activity detail"
            )
        }
    }


}
