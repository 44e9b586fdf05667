/*
 * Turns a deal's local id into its remote id and exposes it to the screen, along with the URL and
 * cookie manager from an injected helper. Dependencies are resolved lazily from Kodein.
 * Construction starts the lookup on the IO dispatcher and records a screen-opened analytics event.
 */
package com.jalvolor.products.presentation.webview

import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.contacts.dealproducts.DealProductsWebViewOpened
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.repositories.DealRepository
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class DealProductsWebViewModel(
    override val di: DI,
    val dealLocalId: Long,
) : ViewModel(),
    DIAware {
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    private val dealProductsWebViewUtil: DealProductsWebViewUtil by instance()

    private val dealRepository: DealRepository by instance()

    private val analyticsManager: AnalyticsManager by instance()

    /**
     * Zero means the lookup has not finished or found no deal; the composable treats it as "render
     * nothing".
     */
    private val dealIdState = MutableStateFlow(0L)
    val dealIdFlow: StateFlow<Long> = dealIdState.asStateFlow()

    init {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
            // A missing deal or a null remote id maps to 0L, so for a local id with no stored deal
            // the screen stays empty.
            dealIdState.value = dealRepository.getByLocalId(dealLocalId)?.jalvolorId ?: 0L
        }
        // Tracking happens right away and does not wait for the deal lookup.
        trackScreenOpened()
    }

    fun getCookieManager(): CookieManager = dealProductsWebViewUtil.getCookieManager()

    fun getDealUrl(dealRemoteId: Long): String = dealProductsWebViewUtil.getDealUrl(dealRemoteId)

    private fun trackScreenOpened() {
        analyticsManager.track(DealProductsWebViewOpened())
    }
}
