package adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the agenda's day adapter (calendar.agenda.AgendaWeekAdapter): a plain RecyclerView
 * adapter.
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
