/*
 * Base class for the month and week adapters, adding the day-click listener and selected-date
 * setters to CalendarBaseAdapter.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import androidx.recyclerview.widget.RecyclerView;

import adapters.CalendarBaseAdapter;

import java.util.Calendar;

abstract class CalendarViewAdapter<VH extends RecyclerView.ViewHolder> extends CalendarBaseAdapter<VH> {

    public abstract void setOnDayClickListener(MonthGridView.DayClickListener dayClickListener);
    public abstract void setSelectedDate(Calendar selectedDate);

}
