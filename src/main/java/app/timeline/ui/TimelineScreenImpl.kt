package app.timeline.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.kodein.lifecycle.DiComposition
import app.navigation.AppNavigator
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.presentation.timeline.TimelineScreen
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import org.kodein.di.direct
import org.kodein.di.instance

class TimelineScreenImpl : TimelineScreenProvider {

    @Composable
    override fun show(
        navigator: AppNavigator,
        lazyListStateTimeline: LazyListState
    ) {
        // The factory comes from the DI container in the current composition.
        val viewModelFactory: KodeinViewModelFactory = DiComposition.currentDI().direct.instance()
        // One TimelineViewModel per ViewModelStoreOwner is reused across recompositions. With no
        // owner provided, this fails immediately.
        val viewModel = viewModel<TimelineViewModel>(
            factory = viewModelFactory,
            viewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        )

        TimelineScreen.TimelineViewScreen(
            navigator = navigator,
            viewModel = viewModel,
            lazyListState = lazyListStateTimeline
        )
    }
}
