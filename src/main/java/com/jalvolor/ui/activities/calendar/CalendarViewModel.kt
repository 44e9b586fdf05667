package com.jalvolor.ui.activities.calendar

import analytics3.CrashReporter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.currency.UserRepository
import strings.Strings
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.StringProvider
import events.SingleLiveEvent
import id.CoroutineContextProvider
import java.util.Calendar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext

class CalendarViewModel constructor(
    private val usersUseCase: UserRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val resourceWrapper: StringProvider,
    private val session: SessionTools,
    private val sessionPrefs: PreferencesStorage,
    private val pdActivityRepository: ActivityRepository,
) : ViewModel() {

    val activityUserName = MutableLiveData<String>()
    val calendarEvents = SingleLiveEvent<Unit>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Failures in the launched jobs are only passed to CrashReporter and are not rethrown.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        CrashReporter.logError(exception)
    }

    init {
        loadActivityUser()
    }

    private fun loadActivityUser() {
        viewModelScope.launchOnDispatcher(this.coroutineContextProvider.io, this.exceptionHandler) {
            val userId = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.ACTIVITY_USER)
            // With no stored filter user, the label falls back to the default text.
            if (userId == null) {
                activityUserName.postValue(resourceWrapper.getString(Strings.defaultUserFilterLabel))
                return@launchOnDispatcher
            }

            // When the filter points at the logged-in user, no name is posted and activityUserName
            // keeps whatever value it had.
            if (userId == session.userId) {
                // Logged user
                return@launchOnDispatcher
            }

            val selectedUser = usersUseCase.getUserByJalvolorId(userId)
            // An unknown user or a null name also posts nothing.
            selectedUser?.getName()?.let { userName ->
                activityUserName.postValue(userName)
            }
        }
    }

    fun loadCalendarDate(date: Calendar) {
        // The two syncs run one after the other. calendarEvents fires once both have finished,
        // even if one throws, and loading is back to false.
        viewModelScope.launchOnDispatcher(this.coroutineContextProvider.io, this.exceptionHandler) {
            loading.postValue(true)
            try {
                pdActivityRepository.syncActivitiesForWeek(date, true)
                pdActivityRepository.syncActivitiesForWeek(date, false)
            } finally {
                loading.postValue(false)
                // call() sets the event's value, which LiveData takes on the main thread only
                withContext(coroutineContextProvider.main) { calendarEvents.call() }
            }
        }
    }

    // Under the names CalendarActivity reads them by: the day's events signal, and the filter
    // label (the name of the user whose activities are shown).

    @JvmName("calendarEventsSignal")
    fun getCalendarEvents(): SingleLiveEvent<Unit> = calendarEvents

    val errorMessage: MutableLiveData<String> get() = activityUserName
}
