package widgets

import com.jalvolor.models.HomeSection
import homewidget.HomeWidget
import kotlinx.coroutines.CoroutineScope

interface WidgetFlowFactory {
    /**
     * Builds one HomeWidget per section, using the scope the caller supplies.
     */
    fun create(
        widgetMetadata: HomeSection,
        scopeToShareIn: CoroutineScope,
    ): HomeWidget
}
