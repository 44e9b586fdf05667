/*
 * Shows the activities linked to one person, organization, deal or lead, first from the local
 * store and then refreshed from the server. The flow starts in init: fetchActivities reads the
 * local rows, maps them to list items and hands them to publishActivities. On the first publish,
 * loadInitialActivities downloads the matching timeline activities, saves them and calls
 * fetchActivities again. initialLoadDone decides whether a publish starts that download or closes
 * the screen on an empty list. isLoading is set to false when the refresh ends or fails.
 */
package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

import analytics3.CrashReporter
import app.activitylist.ActivityItem
import app.activity5.Activity2 as PdActivity
import app.data.repository.ActivityRepository as PdActivitiesLocalDatasource
import app.filters.TimelineRemoteSource as TimelineRemoteDataSource
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdActivityRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.util.LocaleHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import events.SingleLiveEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import com.jalvolor.common.util.launchWithDefaultHandler

class RelatedPdActivityListViewModel(override val di: DI) : ViewModel(), RelatedPdActivityViewModel, DIAware {

    private val pdActivitiesDataSource: PdActivitiesLocalDatasource by instance()
    private val localeHelper: LocaleHelper by instance()
    private val timelineRemoteDataSource: TimelineRemoteDataSource by instance()
    private val pdActivityRepository: PdActivityRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val dealRepository: DealRepository by instance()
    /**
     * Zero counts as absent for each of these ids, since every check below compares against 0L.
     */
    val personSqlId: Long by instance(tag = "personSqlId") // If present -> show person pdActivities
    val orgSqlId: Long by instance(tag = "orgSqlId") // If present -> show org pdActivities
    val dealSqlId: Long by instance(tag = "dealSqlId") // If present -> show deal pdActivities
    val leadLocalId: Long by instance(tag = "leadLocalId") // If present -> show lead pdActivities
    /**
     * Set right after the first publish calls loadInitialActivities, so later publishes never
     * start another download.
     */
    private var initialLoadDone: Boolean = false
    override val pdActivities: MutableLiveData<List<ActivityItem>> = MutableLiveData()
    override val selectedActivityId: MutableLiveData<Long> = MutableLiveData()
    override val shouldFinish: SingleLiveEvent<Boolean> = SingleLiveEvent()
    override val isLoading: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Attached only to the initial download coroutine. It logs the error and clears the loading
     * state. It finishes the screen only if an empty list was already published; a null value,
     * meaning nothing was published yet, leaves the screen open.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
            isLoading.postValue(false)
            if (pdActivities.value?.isEmpty() == true) {
                shouldFinish.postValue(true)
            }
        }
    }

    init {
        fetchActivities()
    }

    fun fetchActivities() {
        // The new scope shares viewModelScope's context and so its Job, which means the read is
        // cancelled with the ViewModel but runs on the IO dispatcher.
        launchWithDefaultHandler(scope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)) {
            // Only the first nonzero id is used. For example, with personSqlId = 5 and dealSqlId =
            // 9, only the person's activities are read.
            val activities = when {
                personSqlId != 0L -> {
                    pdActivitiesDataSource.getActivitiesByPerson(personSqlId)
                }

                orgSqlId != 0L -> {
                    pdActivitiesDataSource.getActivitiesByOrganization(orgSqlId)
                }

                dealSqlId != 0L -> {
                    pdActivitiesDataSource.getActivitiesByDeal(dealSqlId)
                }

                leadLocalId != 0L -> {
                    pdActivitiesDataSource.getActivitiesByLead(leadLocalId)
                }

                else -> listOf()
            }
            publishActivities(activities.mapToListItems())
        }
    }

    /**
     * Pairs each activity with its start date and time, formatted through localeHelper.
     */
    private fun List<PdActivity>.mapToListItems() = map {
        ActivityItem(
            activity = it,
            formattedStartDateTime = localeHelper.formatActivityDateTime(it)
        )
    }

    private fun publishActivities(activities: List<ActivityItem>) {
        launchWithDefaultHandler(scope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.Default)) {
            this@RelatedPdActivityListViewModel.pdActivities.postValue(activities)

            // An empty list after the first load means there is nothing to show, so the screen is
            // asked to close. On the first pass an empty local list does not close it, because the
            // download may still bring rows.
            if (initialLoadDone) {
                if (activities.isEmpty()) {
                    shouldFinish.postValue(true)
                }
            } else {
                loadInitialActivities()
                initialLoadDone = true
            }
        }
    }

    private suspend fun loadInitialActivities() {
        // Runs under exceptionHandler, so a failed download clears isLoading and may close the
        // screen instead of leaving the spinner on.
        viewModelScope.launchWithDefaultHandler(exceptionHandler) {
            withContext(Dispatchers.IO) {
                downloadActivities()
            }
            // Reads the rows that were just saved. Because initialLoadDone is already true by
            // then, an empty result closes the screen.
            fetchActivities()
            isLoading.postValue(false)
        }
    }

    // Loads the related activities from the timeline API and stores them locally
    private suspend fun downloadActivities() {
        // Unlike fetchActivities, this adds the downloads for every nonzero id, not just the first
        // one. The lead id is never downloaded here.
        val activities = ArrayList<PdActivity>()
        if (personSqlId != 0L) {
            activities.addAll(downloadPersonActivities())
        }
        if (orgSqlId != 0L) {
            activities.addAll(downloadOrganizationActivities())
        }
        if (dealSqlId != 0L) {
            activities.addAll(downloadDealActivities())
        }
        // Called even when nothing was downloaded, so an empty list is passed on as well.
        pdActivityRepository.saveActivities(activities)
    }

    private suspend fun downloadPersonActivities(): List<PdActivity> {
        // A missing local record or one without a jalvolorId yields no activities rather than an
        // error. A null response body does the same.
        val person = personRepository.getByLocalId(personSqlId) ?: return emptyList()
        val jalvolorId = person.jalvolorId ?: return emptyList()
        return timelineRemoteDataSource.loadTimelineForPerson(jalvolorId, 0, 100, true, false)?.activities ?: emptyList()
    }

    private suspend fun downloadOrganizationActivities(): List<PdActivity> {
        // Follows the same rules as the person download: a missing record, a missing jalvolorId or
        // a null response each give an empty list.
        val organization = organizationRepository.getByLocalId(orgSqlId) ?: return emptyList()
        val jalvolorId = organization.jalvolorId ?: return emptyList()
        return timelineRemoteDataSource.fetchOrganizationTimeline(jalvolorId, 0, 100, true, false)?.activities ?: emptyList()
    }

    private suspend fun downloadDealActivities(): List<PdActivity> {
        // Follows the same rules as the person download: a missing record, a missing jalvolorId or
        // a null response each give an empty list.
        val deal = dealRepository.getByLocalId(dealSqlId) ?: return emptyList()
        val jalvolorId = deal.jalvolorId ?: return emptyList()
        return timelineRemoteDataSource.fetchDealTimeline(jalvolorId, 0, 100, true, false)?.activities ?: emptyList()
    }

    override fun onItemClick(sqlId: Long) {
        // postValue lets this be called from any thread; observers receive the clicked activity's
        // local id.
        selectedActivityId.postValue(sqlId)
    }
}
