/*
 * Holds the composable icon slots and preview content for project task rows as values on a
 * singleton, rather than as new lambdas at each call site. Each icon slot object draws one Icons
 * resource tinted with ComposeTheme.colors.icon, and a matching val wraps it as a composable
 * lambda. The preview content passes two of those lambdas to projectPlanRow, one per row, with
 * handlers that do nothing.
 */
package app.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import app.theme.Icons
import theme2.ComposeTheme

// Composable lambdas hoisted out of the project task row composables.
object ProjectTaskRowSingletons {

    object TaskIconSlot {
        @Composable
        fun renderIcon() {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                painterResource(Icons.taskIcon),
                contentDescription = null,
                tint = ComposeTheme.colors.icon
            )
        }
    }

    /**
     * Built once when the object initializes, so every caller gets the same lambda instance and
     * the parameter stays equal across recompositions.
     */
    val taskIconLambda: @Composable () -> Unit = { TaskIconSlot.renderIcon() }

    object DueIconSlot {
        @Composable
        fun renderIcon() {
            Icon(
                painterResource(Icons.planIcon),
                contentDescription = null,
                tint = ComposeTheme.colors.icon
            )
        }
    }

    val dueIconLambda: @Composable () -> Unit = { DueIconSlot.renderIcon() }

    /**
     * Draws the same planIcon with the same tint as DueIconSlot; only the slot differs.
     */
    object OverdueIconSlot {
        @Composable
        fun renderIcon() {
            Icon(
                painterResource(Icons.planIcon),
                contentDescription = null,
                tint = ComposeTheme.colors.icon
            )
        }
    }

    val overdueIconLambda: @Composable () -> Unit = { OverdueIconSlot.renderIcon() }

    // Preview content showing a task row and an activity row.
    object TaskRowPreviewContent {
        @Composable
        fun renderContent() {
            // The surface background lets the preview rows show against the theme's surface color.
            Column(
                modifier = Modifier.background(ComposeTheme.colors.surface),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                projectPlanRow(
                    dateText = "Task",
                    description = AnnotatedString("Desc"),
                    isTask = true,
                    leadingIcon = dueIconLambda,
                    onClick = { onTaskClick() },
                    onLongClick = { onTaskLongClick() }
                )

                // This row covers the case with a null description and isTask set to false.
                projectPlanRow(
                    dateText = "Activity",
                    description = null,
                    isTask = false,
                    leadingIcon = overdueIconLambda,
                    onClick = { onActivityClick() },
                    onLongClick = { onActivityLongClick() }
                )
            }
        }

        /**
         * The handlers are empty, so clicks and long clicks in the preview have no effect.
         */
        private fun onTaskClick() {}
        private fun onTaskLongClick() {}
        private fun onActivityClick() {}
        private fun onActivityLongClick() {}
    }

    /**
     * Held as a val so the preview wrapper is created only once, when the object initializes.
     */
    private val previewLambda: @Composable () -> Unit = { TaskRowPreviewContent.renderContent() }
}
