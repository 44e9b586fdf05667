/*
 * Shows custom field options as tiny color bars. LabelChip paints one 24×4 dp rounded strip in the
 * option's label background color, and LabelChips places one strip per option in a wrapping
 * FlowRow.
 */
package badge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldOption
import com.jalvolor.uikit.util.LabelColorUtils

@Composable
fun LabelChip(
    option: CustomFieldOption,
    modifier: Modifier = Modifier,
) {
    val optionColor = option.color

    // An option with no color yields Color.Unspecified, so its strip still takes space but shows
    // no fill.
    val backgroundColor: Color = if (optionColor == null) {
        Color.Unspecified
    } else {
        LabelColorUtils.getLabelBackgroundColorCompose(optionColor)
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(2.dp))
            .size(width = 24.dp, height = 4.dp)
            .background(backgroundColor),
    )
}

@Composable
fun LabelChips(
    labels: List<CustomFieldOption>,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier = modifier,
    ) {
        // A 2.dp spacer follows every chip, including the last. Its 6.dp height makes each row
        // taller than the 4.dp chips.
        labels.forEach {
            LabelChip(option = it)
            Spacer(modifier = Modifier.width(2.dp).height(6.dp))
        }
    }
}
