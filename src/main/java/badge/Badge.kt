/*
 * Draws a custom field option as a small rounded pill. The option's color sets the background and
 * text colors through LabelColorUtils, and whether the option has an id picks bold uppercase text
 * or the plain label. The grey-out flag overrides the text color. enableIcon adds a trailing icon
 * tinted like the text and drops the end padding.
 */
package badge

import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldOption
import com.jalvolor.uikit.util.LabelColorUtils
import app.theme.Icons
import theme2.ComposeTheme
import java.util.Locale

@Composable
fun Badge(
    customFieldOption: CustomFieldOption,
    modifier: Modifier = Modifier,
    enableIcon: Boolean = false,
    multiline: Boolean = false,
    withGreyOutFilter: Boolean = false,
) {
    val optionId = customFieldOption.id
    val optionLabel = customFieldOption.label
    val optionColor = customFieldOption.color

    // With no option color the background is Color.Unspecified, so the pill shows no fill.
    val backgroundColor: Color = if (optionColor == null) {
        Color.Unspecified
    } else {
        LabelColorUtils.getLabelBackgroundColorCompose(optionColor)
    }

    // Grey-out wins over the option color, so a greyed badge ignores optionColor for both the text
    // and the icon tint.
    val textColor: Color = if (withGreyOutFilter) {
        ComposeTheme.colors.textDisabled
    } else {
        if (optionColor == null) {
            ComposeTheme.colors.textPrimary
        } else {
            LabelColorUtils.getLabelTextColorCompose(optionColor)
        }
    }

    val textStyle = if (optionId != null) ComposeTheme.typography.bodySStrong else ComposeTheme.typography.bodyS
    val labelText = if (optionId != null) optionLabel?.uppercase(Locale.ROOT) else optionLabel

    // The end padding is 0 when the icon shows, so the icon sits against the right edge. The 2.dp
    // clip rounds the fill.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(2.dp))
            .background(backgroundColor)
            .padding(
                start = 8.dp,
                top = 3.dp,
                end = if (enableIcon) 0.dp else 8.dp,
                bottom = 3.dp,
            ),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
        ) {
            // The text is capped at 200.dp and ellipsized. multiline only lifts the one-line limit
            // when there is no icon, so enableIcon=true with multiline=true still gives one line.
            // A null label shows as empty text.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .widthIn(max = 200.dp),
                text = labelText ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = if (!enableIcon && multiline) Int.MAX_VALUE else 1,
                style = textStyle,
                color = textColor,
            )
            if (enableIcon) {
                // The icon shares textColor, so it greys out together with the label.
                Icon(
                    painter = painterResource(Icons.badgeIcon),
                    contentDescription = "Badge",
                    tint = textColor,
                )
            }
        }
    }
}
