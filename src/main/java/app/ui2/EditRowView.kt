/*
 * Draws a full-width row with an optional 24 dp leading icon, a one-line label and a one-line
 * value. The label comes from a string resource and the value is plain text. The clickable flag
 * switches the icon and both texts to their disabled colors. borderSide sets the start padding in
 * dp.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
fun EditRowView(iconName:Int, value:String, borderSide:Int, backgroundColor:Int = 0, iconId:Int? = null, clickable:Boolean = true, onClick: () -> Unit = {}) {
    // The row always takes clicks, but only forwards them while enabled
    Row(Modifier.fillMaxWidth()
        .clickable { if (clickable) onClick() }
        .padding(top = 16.dp, bottom = 16.dp, start = borderSide.dp, end = 16.dp),
    verticalAlignment = Alignment.CenterVertically) {

        // When iconId is null, both the icon box and the spacer after it are skipped. The text
        // column then starts right after the borderSide start padding.
        if (iconId != null) {
            Box(Modifier.size(24.dp).fillMaxHeight().align(Alignment.CenterVertically)) {
                Icon(
                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = if (clickable) ComposeTheme.colors.iconColor else ComposeTheme.colors.iconDisabledColor
                )
            }
            // The gap after the icon takes its width in dp from backgroundColor. With the default
            // of 0, the text sits directly against the icon box.
            Spacer(Modifier.width(backgroundColor.dp))
        }

        // The weight gives this column all the width left after the icon. A long value is then cut
        // with an ellipsis instead of running past the 16 dp end padding.
        Column(Modifier.weight(1f)) {
            // The label text is looked up from the string resource whose id is passed as iconName.
            Text(
                text = stringResource(iconName),
                color = if (clickable) ComposeTheme.colors.labelColor else ComposeTheme.colors.disabledTextColor,
                maxLines = 1,
                style = ComposeTheme.typography.labelStyle,
            )

            Spacer(Modifier.height(4.dp))

            Text(
                text = value,
                color = if (clickable) ComposeTheme.colors.valueColor else ComposeTheme.colors.disabledTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.valueStyle,
            )
        }
    }
}
