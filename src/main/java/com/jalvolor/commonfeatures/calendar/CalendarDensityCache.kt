/*
 * Computes how many hours of activity fall on a given day and shows that total as the width of an
 * indicator view. Each day's total is cached in a process-wide singleton. A request wraps the day
 * and the view in a task. A cached total is applied at once. Otherwise a Default-dispatcher
 * coroutine loads the day's activities from the session's repository, clips each one to the day,
 * unions overlapping intervals and sums their hours, then switches to Main to store the total and
 * resize the view. No code here ever removes entries from the map.
 */
package com.jalvolor.commonfeatures.calendar

import app.activity5.Activity2
import android.util.TypedValue
import android.view.View
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.direct
import org.kodein.di.instance
import app.relativedate.endOfDay
import app.relativedate.hoursBetween
import app.relativedate.isSameDay
import app.relativedate.localCopy
import app.relativedate.startOfDay
import app.relativedate.utcFromMillisTruncated
import app.relativedate.utcFromUnixTime
import app.data.repository.ActivityListener
import app.data.repository.ActivityRepository
import session.Session
import app.session.SessionDependencies

/**
 * There is one instance per process, obtained through getInstance, and its map keeps results for
 * as long as that instance lives.
 */
internal class CalendarDensityCache private constructor() {

    /** Cached activity hours per day, keyed by the day's UTC time in millis. */
    private val densityByDate = HashMap<Long, Double>()

    /**
     * Lazy creation under LOCK makes concurrent first calls share a single instance instead of
     * each building its own cache.
     */
    companion object {
        private val LOCK = Object()
        private var instance: CalendarDensityCache? = null

        @JvmStatic
        fun getInstance(): CalendarDensityCache {
            synchronized(LOCK) {
                if (instance == null) instance = CalendarDensityCache()
                return instance!!
            }
        }
    }

    /**
     * The month grid's call: the session it passes is the running one ([JalvolorApp.getSessionState]),
     * a [Session].
     */
    fun refreshDensity(sessionState: SessionDependencies, sessionPrefs: PreferencesStorage, dateInUTC: Calendar, indicatorView: View) {
        (sessionState as? Session)?.let { onPeriodChanged(it, sessionPrefs, dateInUTC, indicatorView) }
    }

    /**
     * Holds the instance monitor while the cache is checked on the caller's thread, so a cached
     * day resizes the view synchronously.
     */
    @Synchronized
    fun onPeriodChanged(session: Session, sessionPrefs: PreferencesStorage, dateInUTC: Calendar, indicatorView: View) {
        val task = IndicatorTask(dateInUTC, indicatorView)
        requestDensityCalculation(session, sessionPrefs, task)
    }

    /**
     * Callers must first confirm that the key is present, because the non-null assertion throws
     * otherwise.
     */
    private fun applyCachedDensityState(task: IndicatorTask, dateMillis: Long) {
        // Apply the cached result to the indicator view
        updateIndicatorWidth(task, densityByDate[dateMillis]!!)
    }

    private fun requestDensityCalculation(session: Session, sessionPrefs: PreferencesStorage, task: IndicatorTask) {
        synchronized(this) {
            // The key is the exact millisecond value of the passed calendar, so two calendars on
            // the same day but at different times are cached separately.
            val keyForCache = task.dateInUTC.timeInMillis
            if (densityByDate.containsKey(keyForCache)) {
                // object is already cached
                applyCachedDensityState(task, keyForCache)
            } else {
                // Start a job using Dispatchers.Default instead of the Dispatchers.Main dispatcher
                CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
                    // Two requests for the same uncached day each start a query, and whichever
                    // finishes later overwrites the stored total.
                    val density = queryDensity(session, sessionPrefs, task.dateInUTC)
                    // Switch to the main dispatcher to store the result and update the view
                    withContext(Dispatchers.Main) {
                        // This write runs after requestDensityCalculation has returned, so it
                        // happens outside the synchronized block that launched the job.
                        densityByDate[task.dateInUTC.timeInMillis] = density
                        updateIndicatorWidth(task, density)
                    }
                }
            }
        }
    }

    @Synchronized
    private fun updateIndicatorWidth(task: IndicatorTask, activityHours: Double) {
        // Hours map to a width in dp. Up to 4 hours the width grows by 2 dp per started hour: 2.3
        // hours gives ceil 3 times 2 = 6 dp, and 0 hours gives 0 dp. Above 4, 6, 8 and 12 hours
        // the width steps to 10, 12, 14 and 16 dp.
        val isLessThanQuarterDay = activityHours <= 4
        val isLessThanHalfDay = activityHours <= 6
        val isLessThanThreeFourthsDay = activityHours <= 8
        val isLessThanFullDay = activityHours <= 12

        val targetResource = when {
            isLessThanQuarterDay -> (ceil(activityHours) * 2).toInt()
            isLessThanHalfDay -> 10
            isLessThanThreeFourthsDay -> 12
            isLessThanFullDay -> 14
            else -> 16
        }
        // If the view has already been collected, the width is dropped, although the total stays
        // cached.
        val view = task.viewRef.get() ?: return
        val layoutParams = view.layoutParams
        // applyDimension converts dp to pixels for the view's screen density, so 6 dp at density
        // 2.0 becomes 12 px.
        layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            targetResource.toFloat(),
            view.resources.displayMetrics
        ).toInt()
        // Assigning layoutParams back through the setter makes the view request a new layout.
        view.layoutParams = layoutParams
    }

    private suspend fun queryDensity(session: Session, sessionPrefs: PreferencesStorage, dateInUTC: Calendar): Double {
        val activities = ArrayList<DatePeriod>()
        // This filter preference selects which user's activities are counted.
        val activityUserId = sessionPrefs.getLongPreference(PreferencesStorage.FilterPreferenceKey.ACTIVITY_USER)
        val activityRepository = session.di.direct.instance<ActivityRepository>()
        // The collector fills activities as the repository hands over each activity of the day.
        activityRepository.loadActivities(dateInUTC, activityUserId, ActivityPeriodCollector(dateInUTC, activities))
        // A second merge is needed because one incoming activity can widen several stored periods,
        // which may then overlap one another.
        val mergedPeriods = mergeOverlappingPeriods(activities)
        return totalHours(mergedPeriods).toDouble()
    }

    /**
     * Repeatedly scans for the first index i that has a later period j overlapping it. Period j
     * absorbs i's span and i is removed, and this continues until a full scan finds nothing. An
     * empty list is returned unchanged.
     */
    private fun mergeOverlappingPeriods(periods: ArrayList<DatePeriod>): ArrayList<DatePeriod> {
        if (periods.isNotEmpty()) {
            loop@ while (true) {
                var firstOverlap: DatePeriod? = null
                for (i in 0 until periods.size - 1) {
                    for (j in i + 1 until periods.size) {
                        // overlaps turns periods[j] into the union before periods[i] is removed,
                        // so no span is lost.
                        if (periods[j].overlaps(periods[i])) {
                            firstOverlap = periods[i]
                            break
                        }
                    }
                    if (firstOverlap != null) {
                        break
                    }
                }
                if (firstOverlap == null) {
                    break@loop
                } else {
                    periods.remove(firstOverlap)
                }
            }
        }
        return periods
    }

    /**
     * The sum is a Float, which queryDensity widens to Double, and an empty list gives 0.
     */
    private fun totalHours(periods: ArrayList<DatePeriod>) =
        periods.fold(0f) { sum, item -> sum + item.durationHours }

    /**
     * Turns each activity into a period clipped to the queried day, then either folds it into the
     * stored periods or appends it.
     */
    private class ActivityPeriodCollector(
        private val dateInUTC: Calendar,
        private val periods: ArrayList<DatePeriod>
    ) : ActivityListener {
        override fun onActivityRetrieved(activity: Activity2) {
            // Activities without a start time are skipped
            val startTimestamp = activity.activityStartInSeconds ?: return

            var startInUTC = utcFromUnixTime(startTimestamp)
            ;
            // A start outside the queried day is clamped to the start of the queried day.
            if (startInUTC.isSameDay(dateInUTC)) {
                startInUTC = localCopy(startInUTC)
            } else {
                startInUTC = dateInUTC.startOfDay()
            }

            var endInUTC = utcFromUnixTime(activity.endTimeInSeconds)
            // An end outside the queried day is clamped to the end of the queried day.
            if (endInUTC.isSameDay(dateInUTC)) {
                endInUTC = localCopy(endInUTC)
            } else {
                endInUTC = dateInUTC.endOfDay()
            }

            var merged = false
            // Because `or` does not short-circuit, every stored period gets a chance to absorb the
            // new interval.
            for (period in periods) {
                merged = merged or period.mergeWith(startInUTC, endInUTC)
            }
            if (!merged) {
                periods.add(DatePeriod(startInUTC, endInUTC))
            }
        }
    }

    /**
     * A mutable interval whose merges replace both ends with truncated UTC calendars.
     */
    private class DatePeriod(private var start: Calendar, private var end: Calendar) {

        fun overlaps(another: DatePeriod): Boolean {
            return mergeWith(another.start, another.end)
        }

        /**
         * Matches when this period's start or end lies inclusively within the given range. For
         * example, this 9–11 against a given 10–12 matches on its end and becomes 9–12.
         */
        fun mergeWith(start: Calendar, end: Calendar): Boolean {
            return if (
                start <= this@DatePeriod.start && this@DatePeriod.start <= end ||
                start <= this@DatePeriod.end && this@DatePeriod.end <= end
            ) {
                val startMillis = min(this@DatePeriod.start.timeInMillis, start.timeInMillis)
                val endMillis = max(this@DatePeriod.end.timeInMillis, end.timeInMillis)
                this@DatePeriod.start = utcFromMillisTruncated(startMillis)
                this@DatePeriod.end = utcFromMillisTruncated(endMillis)
                true
            } else {
                false
            }
        }

        val durationHours: Float
            get() = hoursBetween(this@DatePeriod.end, this@DatePeriod.start)
    }

    /**
     * The weak reference lets a pending query finish without keeping a view alive after its screen
     * is gone.
     */
    private class IndicatorTask(val dateInUTC: Calendar, view: View) {
        val viewRef = WeakReference(view)
    }
}

// The calls this file makes in forms the program declares under other shapes: app.relativedate's
// helpers with the calendar as an argument, and the repository's activities of a day handed to a
// listener one by one.
private fun localCopy(calendar: Calendar): Calendar = calendar.localCopy()

/**
 * Takes the end first and returns the hours from start to end.
 */
private fun hoursBetween(end: Calendar, start: Calendar): Float = end.hoursBetween(start)

/**
 * A null user id is passed through unchanged to the repository.
 */
private suspend fun ActivityRepository.loadActivities(dateInUTC: Calendar, userId: Long?, listener: ActivityListener) =
    forEachActivityOnDay(dateInUTC, userId, listener)
