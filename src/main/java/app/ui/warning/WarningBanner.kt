/*
 * Shows a full-width warning strip: a tinted warning icon followed by the given text, on the
 * theme's warning background.
 */
package app.ui.warning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.theme.Icons
import theme2.ComposeTheme

@Composable
fun WarningBanner(warningText: String) {
    // Background is applied before padding, so the colour also fills the 16dp padded area around
    // the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ComposeTheme.colors.warningBackground)
            .padding(16.dp)
    ) {
        // contentDescription is null, so accessibility services skip the icon and read only the
        // text.
        Icon(
            painter = painterResource(Icons.warning),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    end = 16.dp
                ),
            tint = ComposeTheme.colors.warningIcon
        )
        Text(
            text = warningText,
            color = ComposeTheme.colors.onWarningBackground
        )
    }
}
