package adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the calendar's month and week adapters (calendarviews.CalendarViewAdapter): a plain
 * RecyclerView adapter, whose pages the subclasses bind.
 */
abstract class CalendarBaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
