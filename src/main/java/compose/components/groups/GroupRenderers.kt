package compose.components.groups

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A group's header row: its name, how many of its items are filled (or done) of how many, and
 * whether the group is closed; a tap toggles it. The screens' name for [GroupHeader].
 */
@Composable
fun renderGroupHeader(
    text: String,
    filledItems: Int?,
    totalItems: Int?,
    isGroupClosed: Boolean,
    onClick: () -> Unit,
) = GroupHeader(title = text, selectedCount = filledItems, totalCount = totalItems, isSelected = isGroupClosed, onClick = onClick)

/** The closing strip under an open group's items ([GroupFooter]). */
@Composable
fun renderGroupFooter(modifier: Modifier = Modifier) = GroupFooter(modifier)

/** A row drawn inside a group's frame when [enabled], else plain ([Field]). */
@Composable
fun renderField(enabled: Boolean = true, fieldContent: @Composable () -> Unit) = Field(enabled, fieldContent)
