package com.jalvolor.focus.business.usecase

import app.home.HomeSection
import com.jalvolor.models.OverdueCounters
import com.jalvolor.repositories.ActivityRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetFlowFactory

class ActivityDataWidgetProvider(override val di: DI) : DIAware, WidgetFlowFactory {

    val pdActivityRepository: ActivityRepository by instance()

    /**
     * Every emission reaches the widget with rottenDeals cleared, and each collector starts its own
     * collection of the repository flow.
     */
    override fun create(widgetMetadata: com.jalvolor.models.HomeSection, scopeToShareIn: CoroutineScope): HomeSection.OverdueCounters =
        HomeSection.OverdueCounters(
            metadata = widgetMetadata,
            overdueCounters = pdActivityRepository.observeActivityCounts().fresh()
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
                collector.emit(value.copy(rottenDeals = 0))
            }
        }
    }

    /**
     * Gives the same result as map { it.copy(rottenDeals = 0) }, and the upstream values themselves
     * are left unchanged.
     */
    private fun Flow<OverdueCounters>.fresh(): Flow<OverdueCounters> {
        return MappingFlow(this)
    }
}
