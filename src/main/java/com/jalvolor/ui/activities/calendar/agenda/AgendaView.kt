/*
 * Shows a horizontally scrolled agenda of days inside a FrameLayout that holds a single
 * CalendarRecyclerView, built in init. The scroll, expand and click paths only work after
 * bindAgenda, which builds an AgendaWeekAdapter and swaps it in, then attaches the listeners.
 * Rebinding cancels the old adapter's jobs first. Taps on activities are posted on the default
 * EventBus as ActivityEvent, and the day that comes into view is posted as CalendarHolder. Touches
 * are reported to a listener but never taken from the children.
 */
package com.jalvolor.ui.activities.calendar.agenda

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activity.PdActivity
import calendarwidget.CalendarRecyclerView
import app.theme.CommonDimens
import app.util2.AppDimens
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.utils.LocaleManager
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * The context must not be null, because the !! throws during construction.
 */
class AgendaView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context!!, attrs, defStyle) {
    private var recyclerView: CalendarRecyclerView? = null
    private var adapter: AgendaWeekAdapter? = null
    private var dayClickListener: AgendaDayView.OnActivityClickListener? = null
    private var touchListener: OnTouchAgendaViewListener? = null
    private var calendarExpandListener: OnCalendarExpandListener? = null
    private var sessionPrefs: PreferencesStorage? = null
    private var currentScrollListener: RecyclerView.OnScrollListener? = null
    private val headerHeight = resources.getDimensionPixelSize(AppDimens.agendaHeader)
    private val footerHeight = resources.getDimensionPixelSize(AppDimens.agendaFooter)
    private val dayTitleHeight = resources.getDimensionPixelSize(CommonDimens.dayTitle)
    private val timeColumnHeight = resources.getDimensionPixelSize(AppDimens.timeColumn)
    private val gridPadding = resources.getDimensionPixelSize(CommonDimens.gridInset)
    private val screenHeight = resources.displayMetrics.heightPixels

    /**
     * The adapter gets the screen height minus these fixed parts. For example, a 2000 px screen
     * with 400 px reserved leaves a visibleHeight of 1600.
     */
    private val reservedHeight = headerHeight + footerHeight + dayTitleHeight + timeColumnHeight + gridPadding
    private val visibleHeight = screenHeight - reservedHeight

    private fun attachDayClickListener() {
        dayClickListener =
            AgendaDayView.OnActivityClickListener { activity ->
                postActivitySelected(
                    activity
                )
            }
        // Before the first bindAgenda the adapter is null, so the listener is only stored.
        adapter?.setOnActivityClickListener(dayClickListener)
    }

    private fun postActivitySelected(activity: PdActivity?) {
        if (activity != null) {
            EventBus.getDefault().post(ActivityEvent(activity))
        }
    }

    /**
     * Needs the recycler view to exist and to use a LinearLayoutManager, otherwise the !! throws
     * when scrolling.
     */
    private fun attachScrollListener() {
        val linearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager?
        val scrollListener =
            object : RecyclerView.OnScrollListener() {
                // Remembers the last reported day so each day is posted once per arrival, not on
                // every scroll pixel.
                private var lastPosition = RecyclerView.NO_POSITION
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (adapter == null) {
                        return
                    }
                    var currentPosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    val view = linearLayoutManager.findViewByPosition(currentPosition)!!
                    // Once the first visible day has slid more than half its width away, the next
                    // day counts as current. With a width of 1000 and x = -600, position 4 becomes
                    // 5. The result is clamped to the last item.
                    if (Math.abs(view.x) > view.width / 2) { //if any day has passed by half
                        currentPosition++
                        currentPosition = Math.min(currentPosition, linearLayoutManager.itemCount-1)
                    }
                    if (lastPosition != currentPosition) {
                        lastPosition = currentPosition
                        val currentDate = adapter?.getDateAt(currentPosition)
                        if (currentDate != null) {
                            EventBus.getDefault().post(CalendarHolder(currentDate))
                        }
                    }
                }
            }
        // Removes the listener from an earlier bind so listeners don't pile up and post each date
        // twice.
        currentScrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        currentScrollListener = scrollListener
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun addRecyclerView() {
        recyclerView = CalendarRecyclerView(getContext())
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun setOnCalendarExpandListener(calendarExpandListener: OnCalendarExpandListener?) {
        this.calendarExpandListener = calendarExpandListener
    }

    /**
     * Does nothing until bindAgenda has installed the expand listener.
     */
    fun notifyCalendarExpanded() {
        if (calendarExpandListener != null) {
            calendarExpandListener!!.onExpand()
        }
    }

    fun refreshAdapter() {
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    fun bindAgenda(
            pdActivityRepository: ActivityRepository,
            selectedCalendarInUTC: Calendar,
            smoothScrollToCurrentTime: Boolean,
            sessionPrefs: PreferencesStorage,
            languageUtils: LocaleManager,
    ) {
        this.sessionPrefs = sessionPrefs
        // Stops the old adapter's running work before it is dropped.
        if (adapter != null) {
           adapter!!.cancelJobs()
        }
        adapter =
            AgendaWeekAdapter(
                pdActivityRepository,
                selectedCalendarInUTC,
                smoothScrollToCurrentTime,
                visibleHeight,
                sessionPrefs,
                languageUtils
            )
        // On the first bind dayClickListener is still null. attachDayClickListener below sets it
        // on this adapter.
        adapter!!.setOnActivityClickListener(dayClickListener)
        // Passing false keeps the current item views for reuse instead of removing and recycling
        // them first.
        recyclerView!!.swapAdapter(adapter, false)

        recyclerView!!.scrollToPosition(3)
        setOnCalendarExpandListener(object : OnCalendarExpandListener {
            override fun onExpand() {
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val currentPosition = layoutManager.findFirstVisibleItemPosition()
                // This is null when nothing is laid out at that position, so recycle is skipped.
                val currentDay = recyclerView!!.findViewHolderForAdapterPosition(currentPosition) as AgendaDayViewHolder?
                currentDay?.recycle()
            }
        })

        attachDayClickListener()
        attachScrollListener()
    }

    /**
     * Only cancels the adapter's jobs. The adapter stays attached and can still be refreshed.
     */
    fun clearAdapter() {
        adapter?.cancelJobs()
    }
    fun setOnTouchAgendaViewListener(onTouchAgendaViewListener: OnTouchAgendaViewListener) {
        touchListener = onTouchAgendaViewListener
    }

    /**
     * Always returns false, so child views keep receiving every event while the listener is told
     * about each one.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (touchListener != null) {
            touchListener!!.onTouch()
        }
        return false
    }

    interface OnTouchAgendaViewListener {
        fun onTouch()
    }

    interface OnCalendarExpandListener {
        fun onExpand()
    }

    companion object {}

    /**
     * Runs after the dimension fields are set, so recyclerView exists before any bindAgenda call.
     */
    init {
        addRecyclerView()
    }
}
