/*
 * Shows the activities of one calendar date in a RecyclerView, filtered by the user id stored
 * under the ACTIVITY_USER filter preference. Each load runs on Dispatchers.Default, then swaps in
 * the list and refreshes the whole adapter on the main thread. The constructor loads the first
 * date and loadActivitiesForDate reloads for another. Done activities get their own view type,
 * layout and strike-through title, and tapping a row opens its detail screen with the source
 * "calendar".
 */
package com.jalvolor.ui.activities.calendar

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activity5.Activity2
import app.util2.LayoutIds
import app.util2.ViewIds
import app.util2.inflateView
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Used by calendar to represent an activity item
 *
 */
class ActivityCalendarAdapter(val activityRepository: ActivityRepository, dateInUTC: Calendar, private val sessionPrefs: PreferencesStorage) : RecyclerView.Adapter<ActivityCalendarAdapter.ActivityViewHolder>() {
    /**
     * Null until the first load finishes; getItemCount reports 0 meanwhile, so RecyclerView
     * requests no positions and getItem is not reached.
     */
    private var activities: List<Activity2>? = null

    /**
     * Kept so onDetachedFromRecyclerView can cancel a pending load.
     */
    private var activitiesInitialJob: Job? = null
    /**
     * Each loadActivitiesForDate call overwrites this handle, so only the latest refresh is
     * reachable for cancellation.
     */
    private var activitiesRefreshJob: Job? = null

    init {
        // The filter is read once per load, so a changed preference only applies on the next
        // loadActivitiesForDate call.
        val selectedUserIdInFilter = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.ACTIVITY_USER)

        activitiesInitialJob = launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
            val loaded = activityRepository.getActivitiesForDate(dateInUTC, selectedUserIdInFilter)
            // The list is assigned and the adapter notified on the main thread, so the data never
            // changes while RecyclerView reads it on that thread.
            withContext(Dispatchers.Main) {
                activities = loaded
                notifyDataSetChanged()
            }
        }
    }

    private fun getItem(position: Int): Activity2 = activities!![position]

    fun loadActivitiesForDate(dateInUTC: Calendar) {
        val selectedUserIdInFilter = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.ACTIVITY_USER)

        activitiesRefreshJob = launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
            val loaded = activityRepository.getActivitiesForDate(dateInUTC, selectedUserIdInFilter)
            withContext(Dispatchers.Main) {
                activities = loaded
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = activities?.size ?: 0

    /**
     * 1 marks a done activity and 0 an open one; onCreateViewHolder and ActivityViewHolder branch
     * on these same values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isDone) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(viewHolder: ActivityViewHolder, position: Int) {
        viewHolder.activity = getItem(position)

        viewHolder.titleView.text = viewHolder.activity?.subject
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ActivityViewHolder {
        val view = viewGroup.inflateView(
            if (viewType == 1) LayoutIds.ACTIVITY_ITEM_DONE else LayoutIds.ACTIVITY_ITEM)
        return ActivityViewHolder(view, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // Cancelling stops load coroutines that would otherwise still publish a list to an adapter
        // no longer attached.
        activitiesInitialJob?.cancel()
        activitiesRefreshJob?.cancel()
    }

    class ActivityViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(ViewIds.ACTIVITY_TITLE)

        /**
         * Set on every bind because holders are reused for other positions; the click handler
         * reads it.
         */
        var activity: Activity2? = null

        init {
            view.setOnClickListener { this.onItemClick(it) }

            if (viewType == 1) {
                titleView.paintFlags = titleView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

        }

        private fun onItemClick(view: View) {
            // A holder not yet bound, or an activity without an id, ignores the click.
            val activityId = activity?.id ?: return
            // Requires the view's context to be an Activity, which the launcher needs to open the
            // detail screen.
            val context = view.context as Activity
            ActivityDetailLauncher.openWithSource(context, activityId, "calendar")
        }
    }

    companion object

}
