/*
 * Hosts a single full-size AgendaRecyclerView of day items and turns its scrolling and clicks into
 * events on EventDispatcher's default instance. Nothing is bound until initialize runs. It
 * replaces any earlier AgendaAdapter and gives the new one the height left after the fixed bars.
 * It then wires the expand, click and scroll listeners in that order. A day click posts
 * ActivityClickEvent, and scrolling posts CalendarSelectedEvent whenever the leading day position
 * changes. Touches are reported to an optional listener but are never taken from the list.
 */
package com.jalvolor.ui.views.agenda

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppDimens
import domain.ActivityModel
import events.EventDispatcher
import prefs.SessionPrefs
import uikit.UikitDimens
import widgets.AgendaRecyclerView
import com.jalvolor.repositories.ActivityRepository
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

class AgendaView
@JvmOverloads
constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context!!, attrs, defStyle) {
    private val toolBarHeight = resources.getDimensionPixelSize(AppDimens.toolbarHeight)
    private val dayHeaderHeight = resources.getDimensionPixelSize(AppDimens.dayHeaderHeight)
    private val divider = resources.getDimensionPixelSize(UikitDimens.divider)
    private val stripHeight = resources.getDimensionPixelSize(AppDimens.stripHeight)
    private val bottomBar = resources.getDimensionPixelSize(UikitDimens.bottomBar)
    private val screenHeight = resources.displayMetrics.heightPixels
    // Sum of the bars and headers that share the screen with the list, for example 56 + 40 + 1 +
    // 48 + 56 = 201 px.
    private val fixedHeights = toolBarHeight + dayHeaderHeight + divider + stripHeight + bottomBar
    // Passed to every AgendaAdapter built by initialize. With a 2000 px screen and 201 px of fixed
    // parts it is 1799 px. It is computed once at construction, so a later change in display
    // height does not reach it.
    private val availableScreenHeight = screenHeight - fixedHeights

    // Stores the listener in a field and hands it to the current adapter; clicks go through
    // postDaySelected, so null items are dropped.
    private fun setupDayClickListener() {
        onItemClickListener = AgendaDayView.OnItemClickListener { item -> postDaySelected(item) }
        adapter?.setOnItemClickListener(onItemClickListener)
    }

    // Holds the listener added last, so attachScrollListener can remove it before adding a
    // replacement.
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private fun attachScrollListener() {
        // The previous listener is removed first, so only one posts CalendarSelectedEvent.
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager?
        scrollListener = object : RecyclerView.OnScrollListener() {
            // Starts at -1, so the first onScrolled with a valid position always posts; each
            // initialize call builds a new listener and so resets this value.
            private var lastSelectedPosition = -1
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (adapter == null) return
                var firstVisiblePosition = layoutManager!!.d2()
                // A -1 from d2 ends the pass without posting anything.
                if (firstVisiblePosition == -1) return
                val firstView = layoutManager.I(firstVisiblePosition)!!
                // Move on to the next day once the first visible one is scrolled more than halfway out
                if (abs(firstView.x) > firstView.width / 2) {
                    firstVisiblePosition += 1
                    // Clamps to the last index from a(). For example, with width 300 and x of
                    // -160, 160 exceeds 150, so position 4 becomes 5 unless a() is 5, which keeps
                    // it at 4.
                    firstVisiblePosition = min(firstVisiblePosition, layoutManager.a() - 1)
                }
                // Posts only when the position changes, so repeated callbacks on the same day send
                // one event; a null from calendarAt posts nothing but the position is still
                // recorded.
                if (lastSelectedPosition != firstVisiblePosition) {
                    lastSelectedPosition = firstVisiblePosition
                    adapter?.calendarAt(firstVisiblePosition)?.let {
                        EventDispatcher.getDefault()
                            .post(CalendarSelectedEvent(it))
                    }
                }
            }
        }
        recyclerView?.n(scrollListener!!)
    }

    // Null until the first initialize; every method other than initialize reaches it through ?.
    // and does nothing before then.
    private var adapter: AgendaAdapter? = null

    private var onItemClickListener: AgendaDayView.OnItemClickListener? = null
    private var onTouchAgendaViewListener: OnTouchAgendaViewListener? = null
    private var onCalendarExpandListener: OnCalendarExpandListener? = null
    private var sessionPrefs: SessionPrefs? = null

    private var recyclerView: AgendaRecyclerView? = null

    // Must stay below the recyclerView declaration: property initializers and init blocks run in
    // source order, so an earlier init would see its view reset to null afterwards.
    init {
        createRecyclerView()
    }

    private fun createRecyclerView() {
        val view = AgendaRecyclerView(context)
        recyclerView = view
        addView(
            view,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )
    }

    // Private, so only initialize sets it, and notifyCalendarExpand does nothing until then.
    private fun setOnCalendarExpandListener(onCalendarExpandListener: OnCalendarExpandListener?) {
        this.onCalendarExpandListener = onCalendarExpandListener
    }

    fun notifyCalendarExpand() {
        onCalendarExpandListener?.onCalendarExpand()
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun initialize(
        pdActivityRepository: ActivityRepository,
        selectedCalendarInUTC: Calendar,
        smoothScrollToCurrentTime: Boolean,
        sessionPrefs: SessionPrefs,
    ) {
        this.sessionPrefs = sessionPrefs

        // Releases the adapter from any earlier call before the reference is replaced.
        adapter?.release()
        adapter = AgendaAdapter(
            pdActivityRepository,
            selectedCalendarInUTC,
            smoothScrollToCurrentTime,
            availableScreenHeight,
            sessionPrefs,
        )
        // On the first call the field is still null here; setupDayClickListener below installs the
        // real listener on the new adapter.
        adapter!!.setOnItemClickListener(onItemClickListener)
        recyclerView!!.N1(adapter, false)
        recyclerView!!.w1(ITEM_VIEW_CACHE_SIZE)

        // Expands the calendar of the holder that e0 returns for the d2 position, and does nothing
        // when that holder is null.
        setOnCalendarExpandListener {
            val view = recyclerView!!
            val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager?
            val dayViewHolder = view.e0(layoutManager!!.d2()) as AgendaDayViewHolder?
            dayViewHolder?.expandCalendar()
        }
        setupDayClickListener()
        attachScrollListener()
    }

    // Does not clear the adapter field, so refreshAdapter still reaches it afterwards.
    fun release() {
        adapter?.release()
    }

    // Notifies for each event seen at the intercept step and returns false, so the child list
    // still receives and handles every touch.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        onTouchAgendaViewListener?.onTouchAgenda()
        return false
    }

    fun setOnTouchAgendaViewListener(onTouchAgendaViewListener: OnTouchAgendaViewListener) {
        this.onTouchAgendaViewListener = onTouchAgendaViewListener
    }

    fun interface OnTouchAgendaViewListener {
        fun onTouchAgenda()
    }

    fun interface OnCalendarExpandListener {
        fun onCalendarExpand()
    }

    companion object {
        private const val ITEM_VIEW_CACHE_SIZE = 3
        /**
         * Null items post nothing.
         */
        private fun postDaySelected(item: ActivityModel?) {
            if (item != null) {
                EventDispatcher.getDefault()
                    .post(ActivityClickEvent(item))
            }
        }
    }
}
