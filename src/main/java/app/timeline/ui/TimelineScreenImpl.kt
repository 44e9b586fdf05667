/*
 * Provides the timeline screen for the UI kit. It resolves a Kodein view-model factory from the
 * composition's DI, gets a TimelineViewModel from the current ViewModelStoreOwner, and renders
 * TimelineViewScreen with it.
 */
package app.timeline.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.navigation.AppNavigator
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.presentation.timeline.TimelineViewScreen
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

class TimelineScreenImpl : TimelineScreenProvider {

    @Composable
    override fun TimelineScreen(
        navigator: AppNavigator,
        lazyListStateTimeline: LazyListState
    ) {
        // The factory is resolved synchronously through the direct view, and this fails if no
        // KodeinViewModelFactory is bound.
        val viewModelFactory: KodeinViewModelFactory = localDI().direct.instance()
        // An owner is required, and composition throws without one; the same owner returns the
        // same view model across recompositions.
        val viewModel = viewModel<TimelineViewModel>(
            factory = viewModelFactory,
            viewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        )

        TimelineViewScreen(
            navigator = navigator,
            viewModel = viewModel,
            lazyListStateTimeline = lazyListStateTimeline
        )
    }
}
