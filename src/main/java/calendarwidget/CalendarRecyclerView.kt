package calendarwidget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.calendar.DateListener
import com.jalvolor.ui.activities.calendar.calendarviews.MonthAdapter
import com.jalvolor.ui.activities.calendar.calendarviews.WeekAdapter
import java.util.Calendar

/**
 * The calendar's horizontal pager: one page per period (a month, a week or an agenda day), snapping
 * to whole pages. A new adapter opens on its middle page (the adapters put the current period between
 * three earlier and three later ones), and when a swipe settles on a month or week page its date goes
 * to [dateListener].
 */
class CalendarRecyclerView @JvmOverloads constructor(
    context: Context,
    private val dateListener: DateListener? = null,
) : RecyclerView(context) {

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        if (adapter != null && adapter.itemCount > 0) {
            scrollToPosition(adapter.itemCount / 2)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val position = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (position == NO_POSITION) return
        dateAt(position)?.let { dateListener?.onDateSelected(it.clone() as Calendar) }
    }

    private fun dateAt(position: Int): Calendar? = when (val pages = adapter) {
        is MonthAdapter -> pages.getDate(position)
        is WeekAdapter -> pages.getDate(position)
        else -> null
    }
}
