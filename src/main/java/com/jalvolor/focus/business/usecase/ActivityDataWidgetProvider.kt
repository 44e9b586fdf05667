package com.jalvolor.focus.business.usecase

import home.HomeSection
import com.jalvolor.models.ListItem
import com.jalvolor.models.OverdueCounters
import com.jalvolor.repositories.PdActivityRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetFlowFactory

class ActivityDataWidgetProvider(override val di: DI) : DIAware, WidgetFlowFactory {

    val pdActivityRepository: PdActivityRepository by instance()

    /**
     * Every emission reaches the widget with extraCount cleared, and each collector starts its own
     * collection of the repository flow.
     */
    override fun create2(widgetMetadata: ListItem, scopeToShareIn: CoroutineScope): HomeSection.OverdueCounters =
        HomeSection.OverdueCounters(
            widgetMetadata = widgetMetadata,
            data = pdActivityRepository.observeActivityCounts().fresh()
        )

    /**
     * Wraps the upstream flow without buffering, so emissions pass through one by one in the
     * collector's coroutine.
     */
    private class MappingFlow(private val flow: Flow<OverdueCounters>) : Flow<OverdueCounters> {

        override suspend fun collect(collector: FlowCollector<OverdueCounters>) {
            flow.collect(
                MappingCollector(collector)
            )
        }

        private class MappingCollector(private val collector: FlowCollector<OverdueCounters>) :
            FlowCollector<OverdueCounters> {

            // Passes on a copy with the last counter set to zero
            override suspend fun emit(value: OverdueCounters) {
                collector.emit(value.copy(extraCount = 0))
            }
        }
    }

    /**
     * Gives the same result as map { it.copy(extraCount = 0) }, and the upstream values themselves
     * are left unchanged.
     */
    private fun Flow<OverdueCounters>.fresh(): Flow<OverdueCounters> {
        return MappingFlow(this)
    }
}
