package com.jalvolor.ui.activities.activitydetail.viewmodel

import activity.dates.ActivityDateField
import activity.dates.ActivityDatesUIModel
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activity5.Activity2 as PdActivity
import app.activity5.Guest
import app.filters.ProjectRemoteSource
import app.project.Project
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.util.DateFormatter
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.JalvolorTime
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * The activity editor's state, shared by PdActivityDetailActivity and its rows (GuestsEntryContent,
 * ProjectLinkContent) and its date and time pickers: the activity being edited, its start date and
 * time, its guests, which the guest screen edits in the session's GuestRepository cache, and the
 * project it is linked to. Built with the screen's container,
 * as app/di/modules/ActivityDiModules builds it.
 */
class ActivityDetailViewModel(override val di: DI) : ViewModel(), DIAware {

    private val guestRepository: GuestRepository by instance()
    private val projectSource: ProjectRemoteSource by instance()
    private val dateFormatter: DateFormatter by instance()

    private val activity = MutableLiveData<PdActivity>()
    private val project = mutableStateOf<Project?>(null)
    private val dateRange = MutableLiveData<ActivityDatesUIModel?>()
    private var loadedRange: ActivityDatesUIModel? = null
    private var guests: List<Guest> = emptyList()
    private var saving = false

    /** The priority picked in the editor's priority sheet (an option id of the activity priority field). */
    val priority = mutableStateOf<Int?>(null)

    fun observeEndTime(): LiveData<PdActivity> = activity

    fun observeProject(): State<Project?> = project

    fun observeDateRange(): LiveData<ActivityDatesUIModel?> = dateRange

    /** The date picker's choice becomes the start or end date of the range. */
    fun createDateSetListener(type: ActivityDateField) = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        dateRange.value?.copy()?.let { range ->
            if (type == ActivityDateField.END_DATE) range.endDate = JalvolorDate(year, month, day) else range.startDate = JalvolorDate(year, month, day)
            dateRange.value = range
        }
    }

    /** The time picker's choice becomes the start or end time of the range. */
    fun getTimeSetListener(type: ActivityDateField) = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
        dateRange.value?.copy()?.let { range ->
            if (type == ActivityDateField.END_TIME) range.endTime = JalvolorTime(hour, minute) else range.startTime = JalvolorTime(hour, minute)
            dateRange.value = range
        }
    }

    /**
     * The picked start as the activity stores it (a date for all-day activities, else a local date
     * and time); none while the pickers left the loaded range as it was.
     */
    fun pickedStartInSeconds(): Long? = dateRange.value?.takeIf { it != loadedRange }?.getDurationMillis()

    /** Takes the loaded activity: its stored guests go to the cache the guest screen edits. */
    suspend fun setActivity(loaded: PdActivity) {
        guests = loaded.getId()?.let { guestRepository.loadInvitees(it) } ?: loaded.guests.orEmpty()
        guestRepository.setCachedInvitees(guests)
        val start = loaded.activityStartInSeconds?.let { JalvolorDateTime.fromSeconds(it) }
        val date = (if (loaded.isAllDay) JalvolorDate.fromSeconds(loaded.activityStartInSeconds) else start?.localDate) ?: JalvolorDate.today()
        val time = start?.localTime?.takeUnless { loaded.isAllDay }
        loadedRange = ActivityDatesUIModel(date, date, time, time, loaded.isAllDay, dateFormatter)
        dateRange.postValue(loadedRange?.copy())
        activity.postValue(loaded)
    }

    /** Fetches the linked project, for its title; none when the server does not answer. */
    suspend fun loadProject(projectRemoteId: Long?) {
        project.value = projectRemoteId?.let { runCatching { projectSource.getProject(it) }.getOrNull() }
    }

    /** The guests the guest screen left in the cache become the activity's. */
    fun applyGuests(): List<Guest> {
        guests = guestRepository.getCachedInvitees()
        return guests
    }

    fun guests(): List<Guest> = guests

    fun isParticipantSelectionActive(): Boolean = guests.isNotEmpty()

    fun hasUnsavedChanges(): Boolean = guestRepository.getCachedInvitees() != guests

    fun setPriority(priority: Int?) {
        this.priority.value = priority
    }

    fun isSaveInProgress(): Boolean = saving

    fun setSaveInProgress(inProgress: Boolean) {
        saving = inProgress
    }

    /** Drops guest edits that were not applied: the cache holds the activity's guests again. */
    fun discardChanges() {
        guestRepository.setCachedInvitees(guests)
    }
}
