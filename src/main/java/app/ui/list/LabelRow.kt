/*
 * Shows a clickable row for label options: an icon, a caption and a single line of option chips,
 * with a "+N" counter for the chips that do not fit. Each chip reports its width after layout, and
 * the enclosing chip row reports the width on offer. After every report, fittingCount recomputes
 * the visible total from those shared values. With a null or empty list the row falls back to a
 * plain FieldItem, and LabelRowLead feeds lead labels into the same path.
 */
package app.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldOption
import app.lead2.LeadLabel
import badge.Badge
import app.theme.Icons
import strings.Strings
import theme2.ComposeTheme

@Composable
fun LabelRow(
    list: List<CustomFieldOption>?,
    onClick: Function0<Unit>,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    isBold: Boolean = false,
    isItalic: Boolean = false,
    isEnabled: Boolean = true,
) {
    // Resolved once because both the chip layout and the FieldItem fallback use it as their title.
    val label = stringResource(Strings.label)

    Column(
        modifier = modifier
    ) {
        if (!list.isNullOrEmpty()) {
            // Not keyed on the list, so the last measured width carries over when the options
            // change.
            var availableWidth by remember { mutableStateOf(0) }
            // Keyed on the list together with chipWidths, so a new list starts again from zero
            // visible chips and zero widths.
            var visibleCount by remember(list) { mutableStateOf(0) }
            val chipWidths = remember(list) { IntArray(list.size) }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 72.dp)
                    .background(ComposeTheme.colors.background)
                    .clickable(enabled = isEnabled, onClick = { onClick() })
                    .padding(start = 16.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .fillMaxHeight()
                        .align(Alignment.CenterVertically)
                ) {
                    Icon(
                        painter = painterResource(Icons.label),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        tint = if (isEnabled) ComposeTheme.colors.icon else ComposeTheme.colors.textDisabled
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

                // The weighted column is measured after the unweighted "+N" text, so the counter's
                // width is set aside before the chips get the rest.
                Column(
                    modifier = Modifier.weight(1f, true),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = label,
                        color = if (isEnabled) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                        style = ComposeTheme.typography.bodyM
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onGloballyPositioned { coordinates ->
                                    availableWidth = coordinates.size.width
                                    // Recomputed here as well as in each chip callback, so the
                                    // count reflects the latest width whichever callback runs
                                    // last.
                                    visibleCount = fittingCount(chipWidths, availableWidth)
                                }
                        ) {
                            for ((index, option) in list.withIndex()) {
                                Badge(
                                    option,
                                    modifier = Modifier
                                        .padding(end = 8.dp)
                                        .onGloballyPositioned { coordinates ->
                                            // Counts the chips that still fit into the available width
                                            chipWidths[index] = coordinates.size.width
                                            visibleCount = fittingCount(chipWidths, availableWidth)
                                        },
                                    multiline = true
                                )
                            }
                        }
                    }
                }

                // Before any chip has been measured, visibleCount is zero, so the counter briefly
                // shows the full list size.
                val remaining = list.size - visibleCount
                if (remaining > 0) {
                    Text(
                        text = "+$remaining",
                        modifier = Modifier.padding(start = 8.dp),
                        color = if (isEnabled) ComposeTheme.colors.textSecondary else ComposeTheme.colors.textDisabled,
                        style = ComposeTheme.typography.bodyS
                    )
                }
            }
        } else {
            // Only this branch uses isActive, isBold and isItalic; the chip layout ignores them.
            FieldItem(
                title = label,
                subtitle = null,
                icon = null,
                trailingIcon = null,
                onClick = { onClick() },
                isSelected = isActive,
                isBoldContent = isBold,
                isItalicContent = isItalic,
                isEnabled = isEnabled
            )
        }
    }
}

/**
 * Walks the widths in list order and keeps a running sum. A chip counts only if it has been
 * measured (non-zero width) and the sum up to it still fits. For example, widths [100, 120, 90]
 * with 250 available give sums 100, 220 and 310, so the result is 2 and LabelRow shows "+1".
 */
private fun fittingCount(widths: IntArray, availableWidth: Int): Int {
    var used = 0
    var count = 0
    for (width in widths) {
        used += width
        // A zero width adds nothing to the sum and is not counted. Later measured chips can
        // therefore still be counted while it waits for its first layout pass.
        if (width != 0 && used <= availableWidth) count += 1
    }
    return count
}

@Composable
fun LabelRowLead(
    list: List<LeadLabel>?,
    onClick: Function0<Unit>,
    modifier: Modifier = Modifier,
    isSelected: Boolean = true
) {
    // A null input stays null after the map, so LabelRow takes its FieldItem fallback.
    val mappedList = list?.map { lead ->
        CustomFieldOption(
            id = lead.jalvolorId,
            label = lead.name,
            color = lead.color
        )
    }

    // isSelected is passed on as isEnabled. It controls clickability and the disabled colours, not
    // the selected state of the fallback row.
    LabelRow(
        list = mappedList,
        onClick = onClick,
        modifier = modifier,
        isEnabled = isSelected
    )
}
