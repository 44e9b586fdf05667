/*
 * Holds the project list screen's composable lambdas as properties of one object. Each lambda is
 * built once, when the object is first used, and every read returns that same instance. One lambda
 * draws the screen icon. The other three are lazy-list item bodies: a blank spacer, a loading row
 * and an offline row.
 */
package com.jalvolor.projects.presentation.projectlist

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.list.LoadingRowItem as loadingRow
import app.ui.list.renderOfflineRow
import icons.PainterResources
import app.theme.Icons
import theme2.ComposeTheme
import androidx.compose.material3.Icon

internal object ProjectListCScreenSingletons {
    /**
     * The icon painter and tint are looked up inside the lambda body, so they are read from the
     * current theme each time the icon composes, not when the object is created.
     */
    val iconContent: @Composable () -> Unit =
        {
            Icon(
                painter = PainterResources.painter(Icons.projectListIcon),
                contentDescription = "",
                tint = ComposeTheme.colors.iconTint
            )
        }

    /**
     * A fixed 80dp blank item with no other content.
     */
    val spacerItemContent: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(80.dp))
        }

    val progressItemContent: @Composable LazyItemScope.() -> Unit =
        {
            loadingRow()
        }

    /**
     * Despite the loader name, this draws the offline row; the loading row is drawn by
     * progressItemContent.
     */
    val loaderItemContent: @Composable LazyItemScope.() -> Unit =
        {
            renderOfflineRow()
        }
}
