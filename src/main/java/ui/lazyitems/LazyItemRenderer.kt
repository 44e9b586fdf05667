package ui.lazyitems

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator

/**
 * Implementations render their list with the host's lazyListState (the sales list of the person and
 * organization details) and may navigate through navigator.
 */
interface LazyItemRenderer {
    @Composable
    fun render(navigator: AppNavigator, lazyListState: LazyListState)
}
