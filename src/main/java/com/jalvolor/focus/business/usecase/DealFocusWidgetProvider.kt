/*
 * Supplies the today-deals widget section from the deal repository's follower flow for the
 * session's expiry time. The upstream runs on the IO dispatcher and is shared in the caller's
 * scope. Because sharing starts eagerly, collection begins as soon as create runs, and with a
 * replay of 1 a late collector receives the latest list at once.
 */
package com.jalvolor.focus.business.usecase

import app.home.HomeSection
import app.session.SessionDependencies
import com.jalvolor.repositories.DealRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetFlowFactory

class DealFocusWidgetProvider(override val di: DI) : DIAware, WidgetFlowFactory {

    private val dealRepository: DealRepository by instance()

    private val session: SessionDependencies by instance()

    /**
     * Each call starts a new shared flow, which lasts as long as scopeToShareIn.
     */
    override fun create(widgetMetadata: com.jalvolor.models.HomeSection, scopeToShareIn: CoroutineScope): HomeSection.TodayDeals =
        HomeSection.TodayDeals(
            metadata = widgetMetadata,
            todayDealList = dealRepository
                .observeFollowers(session.expiryTime)
                .flowOn(Dispatchers.IO)
                .shareIn(
                    scope = scopeToShareIn,
                    started = SharingStarted.Eagerly,
                    replay = 1
                )
        )
}
