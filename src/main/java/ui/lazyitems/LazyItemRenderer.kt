package ui.lazyitems

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator

/**
 * Implementations render into lazyListScope and may navigate through navigator.
 */
interface LazyItemRenderer {
    @Composable
    fun render(navigator: AppNavigator, lazyListScope: LazyListScope)
}
