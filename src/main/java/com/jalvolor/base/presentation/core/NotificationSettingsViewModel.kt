/*
 * Keeps the server's copy of this device's push permission state in step with the device, and
 * checks feature usage caps to tell observers whether to show a deals or a pipelines prompt.
 * updatePushSettings compares three fresh readings with those cached in FeatureFlagStore, always
 * writes the new readings back, and posts them on viewModelScope only when one differs.
 * refreshCappedDeals runs on a private IO scope and signals through two SingleLiveEvents.
 * onCleared cancels that private scope.
 */
package com.jalvolor.base.presentation.core

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.repositories.DealRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.NotificationChannels
import com.jalvolor.utils.FlagProvider
import com.jalvolor.utils.PushNotificationsManager
import id.CoroutineContextProvider
import analytics3.CrashReporter
import events.SingleLiveEvent
import app.currency.FeatureRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.remote.NotificationSettingsApi

class NotificationSettingsViewModel(
    override val di: DI
) : ViewModel(), DIAware {

    /**
     * Each event carries Unit only; observers react to the firing, not to a value.
     */
    private val dealsEvents = SingleLiveEvent<Unit>()
    private val pipelinesEvents = SingleLiveEvent<Unit>()

    fun getDealsEvents(): SingleLiveEvent<Unit> = dealsEvents
    fun getPipelinesEvents(): SingleLiveEvent<Unit> = pipelinesEvents

    private val featureCappingUseCase: FeatureRepository by instance()

    private val dealRepository: DealRepository by instance()

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val pushSettingsPostUseCase: NotificationSettingsApi by instance()
    private val mobileDevicesUtil: PushNotificationsManager by instance()
    private val permissionsUtil: FlagProvider by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()

    private val job = SupervisorJob()
    /**
     * A SupervisorJob keeps one failed launch from cancelling the other launches in this scope, so
     * later refreshCappedDeals calls still run.
     */
    private val scope = CoroutineScope(coroutineContextProvider.io() + job)

    fun updatePushSettings(context: Context) {
        val isPushEnabled = NotificationChannels.areNotificationsEnabled(context)
        val isSimAvailable = mobileDevicesUtil.isPushEnabled()
        // Null is cached and compared as false, but passed unchanged into PushPermissionsModel.
        val isCallEnabled = permissionsUtil.getFlag()

        // Example: cached true, true, false and fresh true, true, null gives null ?: false =
        // false, so the values match and nothing is sent.
        val hasSameValues = (
            sharedSessionPrefs.isPushEnabled == isPushEnabled &&
                sharedSessionPrefs.isSimAvailable == isSimAvailable &&
                sharedSessionPrefs.isCallEnabled == (isCallEnabled ?: false)
            )

        // The cache is overwritten before the upload starts, so a failed upload is not retried by
        // the next call unless a reading changes again.
        sharedSessionPrefs.isPushEnabled = isPushEnabled
        sharedSessionPrefs.isSimAvailable = isSimAvailable
        sharedSessionPrefs.isCallEnabled = isCallEnabled ?: false

        // Only send the settings to the server when something changed
        if (!hasSameValues) {
            viewModelScope.launchOnDispatcher(
                coroutineDispatcher = coroutineContextProvider.io(),
                exceptionHandler = exceptionHandler
            ) {
                // Without a device id the change stays cached locally and is never posted.
                val token = mobileDevicesUtil.getDeviceId()
                val pushPermissionsModel = PushPermissionsModel(
                    isPushEnabled = isPushEnabled,
                    isSimAvailable = isSimAvailable,
                    isCallEnabled = isCallEnabled
                )
                if (token != null) {
                    pushSettingsPostUseCase.updatePermissions(
                        deviceId = token,
                        permissions = pushPermissionsModel
                    )
                }
            }
        }
    }

    fun refreshCappedDeals() {
        scope.launchWithHandler {
            // A null result falls back to FeatureUsageCap.unlimited().
            val cap = featureCappingUseCase.fetchFeature(FeatureType.DEAL) ?: FeatureUsageCap.unlimited()
            if (!cap.isCapReached()) {
                return@launchWithHandler
            }

            // Posted: this runs on IO, and the observers (BaseAuthedActivity) take a Unit.
            // At most one event fires per call. Deals take priority, and pipelines fire only when
            // there are no deals but some updated ones.
            if (dealRepository.hasAnyDeals()) {
                dealsEvents.postValue(Unit)
                return@launchWithHandler
            }

            // Reached only when no deals exist at all.
            if (dealRepository.hasAnyUpdatedDeals()) {
                pipelinesEvents.postValue(Unit)
            }
        }
    }

    /**
     * Logs uncaught errors from the upload coroutine through CrashReporter.
     */
    private val exceptionHandler = CoroutineErrorHandler()

    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled by the framework, but this scope is not, so its job must be
        // cancelled here.
        scope.coroutineContext.cancel()
    }
}
