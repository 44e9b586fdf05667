/*
 * Holds Kodein type tokens and a call-log callback. Each private token subclasses TypeReference,
 * so its type argument survives erasure in the class's generic superclass and a DI lookup can read
 * it by reflection. The type each token captures is the one in its superclass, not the one its
 * name suggests. ConfirmCallback stores the ids, times and call type it is given, and passes them
 * to ContactType2.i0 only when the repository reports that the call is not ignored.
 */
package com.jalvolor.ui.activities.call

import android.content.Context
import analytics.AnalyticsFacade
import analytics.AnalyticsTracker
import app.calling.AircallCaller
import app.calling.CellularCaller
import app.calling.JustCallCaller
import app.calling.WhatsappCaller
import app.data.repository.CallLogRepository
import app.data.repository.ContactRepository
import app.data.repository.PersonRepository
import app.navigation2.ScreenNavigator
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import app.data.repository.OrganizationRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import formatting.MonetaryFormatter
import coroutinecontext.CoroutineContextProvider
import io.michaelrocks.libphonenumber.android.a_2
import remoteconfig.RemoteConfig
import org.kodein.type.TypeReference

/**
 * Captures PersonRepository; the token's name does not match its type.
 */
private class PersonTypeToken : TypeReference<PersonRepository>()

private class RepositoryTypeToken : TypeReference<ContactRepository>()

private class ContactTypeToken : TypeReference<CurrencyRepository>()

private class ActivityTypeToken : TypeReference<DealRepository>()

private class DealTypeToken : TypeReference<OrganizationRepository>()

private class SessionTypeToken : TypeReference<MonetaryFormatter>()

private class DeviceTypeToken : TypeReference<ConnectivityChecker>()

private class ImageLoaderTypeToken : TypeReference<AnalyticsFacade>()

private class ConfirmCallbackTypeToken : TypeReference<CallLogRepository>()

private class PreferencesTypeToken : TypeReference<FeatureFlagStore>()

private class AnalyticsTypeToken : TypeReference<RemoteConfig>()

/**
 * Two tokens capture Context. Both describe the same type, so they resolve the same binding unless
 * they are used with different tags.
 */
private class ContextTypeTokenB : TypeReference<Context>()

private class ContextTypeTokenC : TypeReference<Context>()

/**
 * This token, ImageLoaderTypeToken and ImageLoaderTypeTokenV all capture AnalyticsFacade.
 */
private class ImageLoaderTypeTokenN : TypeReference<AnalyticsFacade>()

private class DiTypeTokenO : TypeReference<CellularCaller>()

private class DiTypeTokenP : TypeReference<WhatsappCaller>()

private class DiTypeTokenQ : TypeReference<JustCallCaller>()

private class DiTypeTokenR : TypeReference<AircallCaller>()

private class DiTypeTokenS : TypeReference<CoroutineContextProvider>()

/**
 * Captures the library's a_2 type as it is imported, without any wrapper.
 */
private class PhoneNumberUtilTypeToken : TypeReference<a_2>()

private class PresentationUtilsTypeToken : TypeReference<MailLauncher>()

private class ImageLoaderTypeTokenV : TypeReference<AnalyticsFacade>()

private class ConfigTypeToken : TypeReference<AnalyticsTracker>()

private class DiTypeTokenX : TypeReference<ScreenNavigator>()

private class PrefsTypeToken : TypeReference<PreferencesStorage>()

/**
 * Captures OrganizationRepository, the same type as DealTypeToken.
 */
private class RepositoryTypeTokenZ : TypeReference<OrganizationRepository>()

/**
 * Keeps every argument for i0 unchanged, including the nullable ids. The call is made later, only
 * after the repository answers through onIgnoreChanged.
 */
private class ConfirmCallback(
    private val contactType2: ContactType2,
    private val context: Context,
    private val firstId: Long?,
    private val secondId: Long?,
    private val thirdId: Long?,
    private val fourthId: Long?,
    private val fifthId: Long?,
    private val startTime: Long,
    private val endTime: Long,
    private val callType: Int,
) : CallLogRepository.CallLogCallback {
    // Runs nothing when ignore is true, so an ignored call never reaches i0.
    override fun onIgnoreChanged(ignore: Boolean) {
        // Passes the stored values in the same order they were given to the constructor.
        if (!ignore) contactType2.i0(
            context,
            firstId,
            secondId,
            thirdId,
            fourthId,
            fifthId,
            startTime,
            endTime,
            callType
        )
    }
}
