/*
 * Builds a fixed list of seven consecutive dates around the given day and binds each one to an
 * AgendaDayViewHolder, passing along the repository, preferences, locale, click listener, selected
 * index and loading flag. Three coroutines started in init collect shared AgendaFlows: scroll
 * positions change the selected index and rebind every item, the expanded flow updates the loading
 * flag used by later binds, and refresh events rebind everything. The scopes are created in place,
 * so the collectors run until cancelJobs is called.
 */
package com.jalvolor.ui.activities.calendar.agenda

import adapter.BaseRecyclerAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvolor.R
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.utils.LocaleManager
import id.CoroutineContextProvider
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter

/**
 * Horizontally scrollable adapter over 7 days: three before the selected day, the selected day and three after.
 * AgendaWeekAdapter is RecyclerView for the Week’s days, each being AgendaDayView wrapper.
 */
class AgendaWeekAdapter(
    private val pdActivityRepository: ActivityRepository,
    selectedDateInUTC: Calendar,
    private var smoothScrollToCurrentTime: Boolean,
    private val allDayActivitiesViewMaxHeight: Int,
    private val sessionPrefs: PreferencesStorage,
    private val languageUtils: LocaleManager,
    coroutineContextProvider: CoroutineContextProvider = CoroutineContextProvider()
) : BaseRecyclerAdapter<AgendaDayViewHolder>() {

    companion object

    /**
     * Ordered earliest to latest; after init the selected date sits at index 3.
     */
    private val dates = ArrayList<Calendar>(7)
    private var selectedIndex = 0
    private var isLoading = false

    private var activityClickListener: AgendaDayView.OnActivityClickListener? = null

    private var selectedDayJob: Job? = null
    private var loadingJob: Job? = null
    private var refreshJob: Job? = null

    init {
        dates.add(selectedDateInUTC)
        val tempPrev = selectedDateInUTC.clone() as Calendar
        val tempNext = selectedDateInUTC.clone() as Calendar
        // Each pass moves one copy back a day and the other forward a day, then inserts clones at
        // the front and the back, so a selected 10th yields 7 through 13. The clones are needed
        // because add mutates the temp instances.
        for (i in 0..2) {
            // we need to put three  before current day
            tempPrev.add(Calendar.DAY_OF_YEAR, -1) // subtract one day
            tempNext.add(Calendar.DAY_OF_YEAR, 1) // add one day
            dates.add(0, tempPrev.clone() as Calendar)
            dates.add(tempNext.clone() as Calendar)
        }

        // Receive the last scrolled position
        selectedDayJob = CoroutineScope(coroutineContextProvider.main()).launchWithDefaultHandler {
            // The filter drops the index already shown, and the 100 ms debounce merges rapid
            // scroll emissions into one full rebind.
            AgendaFlows.requireScrollYFlow()
                .filter { it != selectedIndex }
                .debounce(100L)
                .collectLatest {
                    // Turned off so that a rebind caused by scrolling does not animate to the
                    // current time.
                    smoothScrollToCurrentTime = false
                    selectedIndex = it
                    notifyDataSetChanged()
                }
        }

        loadingJob = CoroutineScope(coroutineContextProvider.io()).launchWithDefaultHandler {
            AgendaFlows.requireExpandedFlow()
                .filter { it != isLoading }
                .debounce(100L)
                .collectLatest {
                    // No notify here, so the new flag only reaches holders on their next bind.
                    isLoading = it
                }
        }

        refreshJob = CoroutineScope(coroutineContextProvider.main()).launchWithDefaultHandler {
            AgendaFlows.requireRefreshFlow().collectLatest {
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Each day has its own millisecond value, which gives distinct ids.
        return dates[position].timeInMillis
    }

    override fun getItemCount() = 7

    fun getDateAt(position: Int): Calendar {
        return dates[position]
    }

    override fun onBindViewHolder(holder: AgendaDayViewHolder, position: Int) {
        holder.bind(pdActivityRepository, getDateAt(position), smoothScrollToCurrentTime, activityClickListener, selectedIndex, isLoading, sessionPrefs, languageUtils)
        // Cleared after the first bind, so only the first bound holder receives true.
        smoothScrollToCurrentTime = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgendaDayViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
        return AgendaDayViewHolder(v, allDayActivitiesViewMaxHeight)
    }

    fun setOnActivityClickListener(onActivityClickListener: AgendaDayView.OnActivityClickListener?) {
        activityClickListener = onActivityClickListener
    }

    fun cancelJobs() {
        selectedDayJob?.cancel()
        loadingJob?.cancel()
        refreshJob?.cancel()
    }
}
