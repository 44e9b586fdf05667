/*
 * Composable top bar, 54dp tall with a shadow. It shows a back arrow at the start, a weighted
 * spacer, and a 144dp-wide IconTabs block at the end. Back taps call onNavigateBack, while
 * tabState and onTabSwitch go unchanged to IconTabs, so the caller holds the tab selection.
 */
package app.ui.toolbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvolor.uikit.compose.components.IconTabs
import com.jalvolor.uikit.compose.components.IconTabsState
import theme2.ComposeTheme

@Composable
fun IconTabToolbar(
    onNavigateBack: () -> Unit,
    tabState: IconTabsState,
    onTabSwitch: (Int) -> Unit,
) {
    // The height matches the 54dp back button, so the button fills the bar as a square.
    // contentColor supplies the theme's textPrimary as the icon's default tint.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp),
        contentColor = ComposeTheme.colors.textPrimary,
        shadowElevation = 4.dp,
    ) {
        // The row fills the whole surface, so the spacer's weight can push the tabs flush to the
        // end edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = { onNavigateBack() },
                modifier = Modifier.size(54.dp)
            ) {
                // Icons.Default is the filled icon set; the icon has no content description.
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null
                )
            }
            // Grow
            Spacer(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )

            // Tabs
            IconTabs(
                tabState,
                onTabSwitch,
                Modifier
                    .fillMaxHeight()
                    .width(144.dp)
            )
        }
    }
}
