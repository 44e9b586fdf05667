/*
 * Stacks seven ListItemWithSubtext calls in one Column so their input combinations can be compared
 * side by side. Every call passes no-op click and toggle handlers.
 */
package cells

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.theme.Icons

internal object ListItemSubtextPreview {
    @Composable
    fun renderPreview() {
        Column {
            // Checked and disabled, with both a title and a subtitle.
            ListItemWithSubtext(
                title = "Test",
                subtitle = "SubText",
                checked = true,
                enabled = false,
                onClick = {},
                onToggle = {},
            )
            // Same as the first call, but with an empty subtitle.
            ListItemWithSubtext(
                title = "Test",
                subtitle = "",
                checked = true,
                enabled = false,
                onClick = {},
                onToggle = {},
            )
            // Adds iconRes to the disabled case with an empty subtitle; this is the only call that
            // passes an icon.
            ListItemWithSubtext(
                title = "Test",
                subtitle = "",
                checked = true,
                enabled = false,
                onClick = {},
                onToggle = {},
                iconRes = Icons.previewIcon,
            )
            // Enabled, with a subtitle far longer than one line, to show how long text is laid
            // out.
            ListItemWithSubtext(
                title = "Test",
                subtitle = "SubText ifjsdiofjwoisjfisj ojseoidfj dsiojfoi sjoifjsdo jfoisdjfoj sdoijf oisjdoi joidsfjosidjf fdsiojfiosdjfisjdfoisdjf dfso",
                checked = true,
                enabled = true,
                onClick = {},
                onToggle = {},
            )
            // Unchecked and enabled, with a short title and subtitle.
            ListItemWithSubtext(
                title = "Test",
                subtitle = "SubText",
                checked = false,
                enabled = true,
                onClick = {},
                onToggle = {},
            )
            // Empty title, with only a subtitle.
            ListItemWithSubtext(
                title = "",
                subtitle = "SubTextOnly",
                checked = false,
                enabled = true,
                onClick = {},
                onToggle = {},
            )
            // The only call that passes label, here set to Install.
            ListItemWithSubtext(
                title = "Tere",
                subtitle = "SubTextOnly",
                label = "Install",
                checked = false,
                enabled = true,
                onClick = {},
                onToggle = {},
            )
        }
    }
}
