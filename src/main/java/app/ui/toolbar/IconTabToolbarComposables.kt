/*
 * Holds a composable lambda that draws the toolbar icon from Icons in the theme's icon tint, with
 * an empty content description.
 */
package app.ui.toolbar

import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Icon Tab Toolbar
 */
object IconTabToolbarComposables {

    /**
     * Size is applied before padding, so the 16 dp padding sits inside the 54 dp box and the image
     * gets 54 − 2 × 16 = 22 dp.
     */
    val iconTabToolbarLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.toolbarIcon),
            contentDescription = "",
            modifier = Modifier
                .size(54.dp).padding(16.dp),
            tint = ComposeTheme.colors.icon
        )
    }
}
