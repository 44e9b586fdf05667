package groups

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.components.groups.renderField as groupField
import compose.components.groups.renderGroupFooter as groupFooter
import compose.components.groups.renderGroupHeader as groupHeader

// The group rows of compose.components.groups, under the package the custom-field list imports.

@Composable
fun renderGroupHeader(
    text: String,
    filledItems: Int?,
    totalItems: Int?,
    isGroupClosed: Boolean,
    onClick: () -> Unit,
) = groupHeader(text, filledItems, totalItems, isGroupClosed, onClick)

@Composable
fun renderGroupFooter(modifier: Modifier = Modifier) = groupFooter(modifier)

@Composable
fun renderField(enabled: Boolean = true, fieldContent: @Composable () -> Unit) = groupField(enabled, fieldContent)
