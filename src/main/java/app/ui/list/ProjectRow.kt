/*
 * Draws a clickable, full-width project card that shows the bold title and the description, each
 * cut to one line. The card's background comes from the project's status. ProjectRow passes the
 * whole project to onClick, and getProjectBackgroundColor maps the status to a theme color during
 * composition.
 */
package app.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.project.Project
import app.project.TaskStatus
import theme2.ComposeTheme

@Composable
fun ProjectRow(
    project: Project,
    onClick: (Project) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(project) }
            .defaultMinSize(minHeight = 64.dp),
        color = getProjectBackgroundColor(project)
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes all width left after the 8dp trailing spacer, and long
            // text is ellipsized inside it.
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                // On top of the row's 12dp vertical padding, this puts 16dp above the title.
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = project.title,
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = project.description,
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyS
                )
            }
            
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}

@Composable
fun getProjectBackgroundColor(project: Project): Color = when {
    project.status == TaskStatus.COMPLETED -> ComposeTheme.colors.completedBackground
    project.status == TaskStatus.CANCELED -> ComposeTheme.colors.neutralBackground
    else -> ComposeTheme.colors.background
}
