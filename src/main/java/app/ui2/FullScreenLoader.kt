/*
 * Fills all available space with the theme background and shows an indeterminate progress
 * indicator in the middle.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme2.ComposeTheme

@Composable
fun FullScreenLoader() {
    // SpaceAround with a single child leaves equal space on both sides, which centres the
    // indicator horizontally, while verticalAlignment centres it vertically.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround,
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background)
    ) {
        CircularProgressIndicator(color = ComposeTheme.colors.progressIndicator)
    }
}
