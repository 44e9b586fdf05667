/*
 * Turns an incoming link into a navigation event for the screen that observes this view model.
 * handleUrl is the entry point: tracked email links go through followRedirectAndCallback, which
 * resolves redirects and repeats while the result is another click-tracking link. Everything else
 * reaches handleDeepLink, which checks the host on the IO dispatcher and then routes on the main
 * dispatcher. routeDeepLink picks one handler by URL substring. Each handler pulls an id out of
 * the URL, reads or fetches the entity on IO and sets exactly one LiveData field; foreign hosts
 * raise fallbackEvent and unmatched paths go to urlEvent.
 */
package com.jalvolor.ui.activities.deeplinking.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.CommentForNoteAnalyticsArgs
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import app.data.repository.CompanyRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.ui.activities.deeplinking.model.ActivityTypeEvent
import deeplinking.DeepLinkingService as DeepLinkingUseCase
import com.jalvolor.ui.activities.deeplinking.model.EmailDetails
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkViewModel
import id.CoroutineContextProvider
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import events.SingleLiveEvent
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.CommentsForNoteInitArgs
import session.cookies.SessionConfig

open class DeepLinkingViewModel(override val di: DI) : ViewModel(), DIAware {

    private val useCase: DeepLinkingUseCase by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val leadRepo: LeadDetailsRepositoryImpl by instance()
    private val personsRepository: PersonRepository by instance()
    private val activityRepository: PdActivityRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val session: SessionTools by instance()
    /**
     * followRedirectAndCallback and the entity handlers switch threads through this provider;
     * handleDeepLink uses coroutineContextProvider below, which is injected the same way.
     */
    private val contextProvider: CoroutineContextProvider by instance()
    private val noteRepository: NoteRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val companyRepository: CompanyRepository by instance()

    /**
     * Passed only to the coroutine that fetches a note in handleNoteLink, so failures there are
     * logged instead of propagating.
     */
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()

    /**
     * Only the failed-redirect branch writes this, and it sets it to true.
     */
    open val loading = MutableLiveData<Boolean>()
    /**
     * Fired when the link's host is neither the current company's domain nor the fixed fallback
     * domain.
     */
    open val fallbackEvent = SingleLiveEvent<Boolean>()

    open val loginVerificationUrl = MutableLiveData<String>()
    open val urlEvent = MutableLiveData<String>()
    /**
     * Carries the deal's localId, not its remote id.
     */
    open val dealIdEvent = MutableLiveData<Long>()
    /**
     * Holds the lead's id and whether the lead is active.
     */
    open val leadEvent = MutableLiveData<Pair<Long, Boolean>>()
    open val organizationIdEvent = MutableLiveData<Long>()
    open val personIdEvent = MutableLiveData<Long>()
    /**
     * Carries the repository id of the activity, or null when neither the local lookup nor the
     * fetch finds it.
     */
    open val activityIdEvent = MutableLiveData<Long>()
    open val insightsEvent = SingleLiveEvent<Boolean>()
    open val noteIdEvent = MutableLiveData<Long>()
    open val commentEvent = MutableLiveData<Pair<CommentsForNoteInitArgs, CommentForNoteAnalyticsArgs>>()
    open val leadNotFoundEvent = MutableLiveData<Unit>()
    open val emailEvent = MutableLiveData<EmailDetails>()
    open val activityTypeEvent = MutableLiveData<ActivityTypeEvent>()
    open val source = "deep link"

    /**
     * Keeps only the digits and joins them, so "12ab34" gives 1234. When there are no digits, or
     * the digits overflow a Long, toLong throws NumberFormatException, which is logged and turned
     * into null.
     */
    private fun extractLongStringFromString(idString: String): Long? {
        val numericIdentifier = StringBuilder()
        idString.forEach { numericIdentifier.append(if (it.isDigit()) it else "") }
        return try {
            numericIdentifier.toString().toLong()
        } catch (ex: NumberFormatException) {
            CrashReporter.logError(ex)
            null
        }
    }

    private fun getIdFromQueryParam(url: String, param: String): Long? {
        // Keeps every digit of the value of "param=", up to the next "&", joined into one number.
        // Null when the parameter is missing.
        val start = url.indexOf("$param=")
        if (start < 0) return null
        // The extra 1 skips the "=". For "x?deal=42&y=1" and "deal", this gives "42&y=1", then
        // "42", then 42.
        val idString = url.substring(start + param.length + 1, url.length).substringBefore("&")
        return extractLongStringFromString(idString)
    }

    // Digits of everything after the last "/"
    private fun getIdAfterLastSlash(url: String): Long? {
        // Without any "/", lastIndexOf returns -1, so the whole URL is scanned. For ".../deal/15"
        // this gives 15, and a trailing "/" yields null.
        val idString = url.substring(url.lastIndexOf("/") + 1, url.length)
        return extractLongStringFromString(idString)
    }

    // Digits of everything after the last "="
    private fun getIdAfterLastEquals(url: String): Long? {
        // For ".../activity/edit?id=7" this gives 7.
        val idString = url.substring(url.lastIndexOf("=") + 1, url.length)
        return extractLongStringFromString(idString)
    }

    private fun getLeadInboxIdFromUrl(url: String): String? {
        // Group 1 takes the rest of the URL after the prefix; lastOrNull returns that group, or
        // null when there is no match.
        val regex = "/leads/inbox/(.*)".toRegex()
        val match = regex.find(url)
        return (match?.groupValues ?: emptyList()).lastOrNull()
    }

    private fun followRedirectAndCallback(url: String) {
        viewModelScope.launchWithDefaultHandler {
            val response = withContext(contextProvider.io) {
                useCase.fetchRedirect(url)
            }
            CrashReporter.logMessage("DeepLinkingViewModel", "Follow redirect: $response")
            if (response.isSuccessful) {
                // The URL of the request that produced the final response, so it reflects any
                // redirects the HTTP client followed.
                val finalUrl = response.raw().request.url.toString()
                when {
                    finalUrl.contains("/wf/click") -> {
                        // A click-tracking URL after redirects is resolved again in a new
                        // coroutine, so chained tracking links are unwrapped one at a time.
                        followRedirectAndCallback(finalUrl)
                    }

                    LoginVerificationLinkViewModel.isVerificationLink(finalUrl) -> {
                        loginVerificationUrl.postValue(finalUrl)
                    }

                    else -> {
                        handleDeepLink(finalUrl)
                    }
                }
            } else {
                // The error body is only logged; no navigation event is raised for a failed
                // redirect.
                loading.value = true
                val error = response.errorBody()?.toString() ?: ""
                CrashReporter.logMessage("DeepLinkingViewModel", error)
            }
        }
    }

    private suspend fun openActivityDetail(url: String) {
        // A URL without a usable id returns early and leaves every event unset.
        val remoteId = getIdAfterLastSlash(url) ?: return
        CrashReporter.logMessage("DeepLinkingViewModel", "Deeplink Activity detail for activity with remote ID: $remoteId")
        val activityId = withContext(contextProvider.io) {
            // Local lookup by remote id first; the network fetch runs only when the local lookup
            // misses.
            activityRepository.getActivityByJalvolorId(remoteId)?.id ?: activityRepository.fetchActivity(remoteId)?.id
        }
        activityIdEvent.value = activityId
    }

    private suspend fun openActivityEdit(url: String) {
        // Edit links carry the id after the last "=", not after the last slash as detail links do.
        val remoteId = getIdAfterLastEquals(url) ?: return
        val activityId =
            withContext(contextProvider.io) {
                activityRepository.getActivityByJalvolorId(remoteId)?.id
                    ?: activityRepository.fetchActivity(remoteId)?.id
            }
        activityIdEvent.value = activityId
    }

    private suspend fun openCallActivity(url: String) {
        val remoteId = getIdFromQueryParam(url, "deal") ?: return
        val deal = withContext(contextProvider.io) {
            dealRepository.fetchDeal(remoteId)
        }
        // The dealId is null when the fetch returns no deal, but the "call" event is still sent.
        activityTypeEvent.value = ActivityTypeEvent(activityType = "call", dealId = deal?.localId)
    }

    private suspend fun openDeal(url: String) {
        val remoteId = getIdAfterLastSlash(url) ?: return
        val dealId = withContext(contextProvider.io) {
            dealRepository.fetchDeal(remoteId)?.localId
        }
        dealIdEvent.value = dealId
    }

    private suspend fun openEmail(url: String) {
        val dealRemoteId = getIdFromQueryParam(url, "deal") ?: return
        val deal = withContext(contextProvider.io) {
            dealRepository.fetchDeal(dealRemoteId)
        }
        val person = deal?.person
        val primaryEmail = person?.emails?.firstOrNull { it.isPrimary }?.value
        // The remote deal id is always set; the email, person, organization and drop-box fields
        // become null when the deal or its person is missing or no email is primary.
        val emailDetails = EmailDetails(primaryEmail, dealRemoteId, person?.id, deal?.organization?.id, person?.dropBoxAddress)
        emailEvent.value = emailDetails
    }

    private suspend fun openLeadInbox(url: String) {
        // Lead ids stay strings; they are not reduced to digits as the other ids are.
        val leadId = getLeadInboxIdFromUrl(url) ?: return
        val lead = withContext(contextProvider.io) {
            leadRepo.getHydratedLeadByJalvolorId(leadId)
        }
        if (lead?.id != null) {
            // lead.id was checked for null on the line above.
            leadEvent.value = Pair(lead.id!!, lead.isActive)
        } else {
            // Raised both when no lead is returned and when the returned lead has no id.
            leadNotFoundEvent.value = Unit
        }
    }

    private suspend fun openMeetingActivity(url: String) {
        val dealRemoteId = getIdFromQueryParam(url, "deal") ?: return
        val deal = withContext(contextProvider.io) {
            dealRepository.fetchDeal(dealRemoteId)
        }
        activityTypeEvent.value = ActivityTypeEvent(activityType = "meeting", dealId = deal?.localId)
    }

    private suspend fun openOrganization(url: String) {
        val remoteId = getIdAfterLastSlash(url) ?: return
        val org = withContext(contextProvider.io) {
            // The event carries the jalvolorId, not a local id.
            organizationRepository.getOrFetchByJalvolorId(remoteId)?.jalvolorId
        }
        organizationIdEvent.value = org
    }

    private suspend fun openPerson(url: String) {
        val remoteId = getIdAfterLastSlash(url) ?: return
        val personId = withContext(contextProvider.io) {
            // The event gets the jalvolorId of whatever refreshOrDelete returns, or null.
            personsRepository.refreshOrDelete(remoteId)?.jalvolorId
        }
        personIdEvent.value = personId
    }

    private fun handleNoteLink(url: String) {
        val regex = "objectId=(\\d+)".toRegex()
        val matchResult = regex.find(url)

        // groupValues holds the full match and then the digits. The full match contains
        // "objectId=", so the first all-digit entry is group 1: "objectId=55" gives "55".
        val objectId = matchResult?.groupValues?.firstOrNull { it.all { char -> char.isDigit() } } ?: return
        val noteRemoteId = objectId.toLong()
        if (url.contains("commentId")) {
            // Captures everything after "commentId=" up to the next "&", excluding any later
            // parameters.
            val commentId = ("commentId=([^&]*)".toRegex().find(url)?.groupValues ?: emptyList()).getOrNull(1)
            // Set synchronously, because routeDeepLink runs this on the main dispatcher.
            commentEvent.value = Pair(
                CommentsForNoteInitArgs(noteRemoteId, null, remoteCommentId = commentId),
                CommentForNoteAnalyticsArgs(noteRemoteId, "deep link")
            )
        } else {
            // The fetch runs on IO, hence postValue below; a note that cannot be found sets no
            // event.
            viewModelScope.launchWithHandler(exceptionHandler) {
                withContext(contextProvider.io) {
                    noteRepository.fetchNote(noteRemoteId)?.id?.let { noteId ->
                        noteIdEvent.postValue(noteId)
                    }
                }
            }
        }
    }

    private fun noBrowserCallback(url: String) {
        urlEvent.value = url
    }

    private fun handleDeepLink(url: String) {
        // The host check reads the company repository, so it runs on IO. Routing then moves to
        // main because the handlers set LiveData values directly, which LiveData only allows on
        // the main thread.
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            if (!isOwnCompanyLink(url)) {
                fallbackEvent.call()
            } else {
                withContext(coroutineContextProvider.main) {
                    routeDeepLink(url)
                }
            }
        }
    }

    // Opens the screen matching the link; links nothing matches go to the browser callback
    private suspend fun routeDeepLink(url: String) {
        // The first match wins, so the order matters. "/activity/edit" must precede "/activity/",
        // or edit links would open the detail screen. Note links are checked first, so a note URL
        // containing "/deal/" still opens the note. "/activity?type=call" has no "/activity/", so
        // it still reaches its own branch.
        when {
            url.contains("objectType=note") -> handleNoteLink(url)
            url.contains("/deal/") -> openDeal(url)
            url.contains("/organization/") -> openOrganization(url)
            url.contains("/person/") -> openPerson(url)
            url.contains("/activity/edit") -> openActivityEdit(url)
            url.contains("/activity/") -> openActivityDetail(url)
            url.contains("/leads/inbox/") -> openLeadInbox(url)
            // Insights links carry no id; the event only signals that the screen should open.
            url.contains("/insights-mobile") -> insightsEvent.value = true
            url.contains("/email") -> openEmail(url)
            url.contains("/activity?type=call") -> openCallActivity(url)
            url.contains("/activity?type=meeting") -> openMeetingActivity(url)
            else -> noBrowserCallback(url)
        }
    }

    open suspend fun isOwnCompanyLink(url: String): Boolean {
        // A URL without a host is never treated as an own-company link.
        val host = Uri.parse(url).host?.lowercase() ?: return false
        // The domain comes from the company whose id equals the session id; with no such company,
        // or an empty domain, only the fixed domain is checked.
        val domain = companyRepository.getAllCompanies()
            .firstOrNull { it.id == session.id }?.domain
        if (!domain.isNullOrEmpty() && isHostInDomain(host, domain.lowercase())) {
            return true
        }
        return isHostInDomain(host, "crm-web.example")
    }

    /**
     * The leading dot makes "app.acme.com" match "acme.com" while "evilacme.com" does not.
     */
    private fun isHostInDomain(host: String, domain: String): Boolean =
        host == domain || host.endsWith(".$domain")

    open fun handleUrl(url: String) {
        // This is a substring test on the whole URL, so the email host may appear anywhere in it.
        if (url.contains("email.${SessionConfig.host}")) {
            followRedirectAndCallback(url)
        } else {
            handleDeepLink(url)
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so it can be passed into a launch
     * context; it only logs the exception.
     */
    private class ErrorHandler:
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
