/*
 * Creates one Kodein module for each RelatedPdActivityList screen and binds its view model with
 * the class simple name as the tag. The provider captures the screen, so every view model it
 * builds gets that screen's args and the container's di.
 */
package app.di.modules

import com.jalvolor.activity.presentation.relatedlist.RelatedPdActivityListViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.router.screen.Screen

fun createModule(
    screen: Screen.RelatedPdActivityList
) =
    DI.Module(
        name = "RelatedPdActivityList",
        init = {
            bindRelatedList(screen = screen)
        }
    )

private fun DI.Builder.bindRelatedList(
    screen: Screen.RelatedPdActivityList
) {
    bind<RelatedPdActivityListViewModel>(
        tag = RelatedPdActivityListViewModel::class.java.simpleName
    ) with provider {
        // The provider runs on every retrieval, building a new view model each time.
        RelatedPdActivityListViewModel(
            di = di,
            args = screen.args
        )
    }
}
