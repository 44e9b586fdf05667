/*
 * Turns one com.jalvolor HomeSection metadata item into an app.home.HomeSection, given a coroutine
 * scope chosen by the caller.
 */
package widgets

import com.jalvolor.models.HomeSection
import kotlinx.coroutines.CoroutineScope

interface WidgetFlowFactory {
    fun create(
        widgetMetadata: HomeSection,
        scopeToShareIn: CoroutineScope,
    ): app.home.HomeSection
}
