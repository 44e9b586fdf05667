/*
 * Stores the list of widget metadata and offers it as a Flow for observers, as a direct read, and
 * through a save.
 */
package widgets

import com.jalvolor.models.HomeSection
import kotlinx.coroutines.flow.Flow

interface WidgetMetadataStore {
    fun getWidgetsFlow(): Flow<List<HomeSection>>

    fun saveWidgets(widgets: List<HomeSection>)

    fun getWidgets(): List<HomeSection>
}
