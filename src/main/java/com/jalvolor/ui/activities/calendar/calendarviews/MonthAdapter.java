/*
 * Feeds a RecyclerView one MonthGridView per date in a fixed list, and rebuilds the grid for that
 * date's year and month on each bind. The adapter holds the selected date and the day-click
 * listener and hands both to the grids: the selection at bind time, the listener when a grid is
 * created.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.sharedpreferences.main.PreferencesStorage;

import app.relativedate.CalendarUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MonthAdapter extends CalendarViewAdapter<MonthViewHolder> {

    private final Locale locale;
    private final List<Calendar> dates;
    private MonthGridView.DayClickListener dayClickListener;
    private Calendar selectedDate;
    private PreferencesStorage settings;

    MonthAdapter(
        PreferencesStorage settings,
        Locale locale,
        List<Calendar> dates,
        Calendar selectedDate) {
        this.locale = locale;
        // Read-only view of the caller's list; the adapter never changes it, and the item count is
        // its size.
        this.dates = Collections.unmodifiableList(dates);
        if (selectedDate != null) {
            this.selectedDate = (Calendar) selectedDate.clone();
        }
        this.settings = settings;
    }

    @Override
    public void setOnDayClickListener(MonthGridView.DayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    @Override
    public void setSelectedDate(Calendar selectedDate) {
        // Null is ignored and the old selection stays; otherwise a copy is stored and every item
        // rebinds so the highlight moves.
        if (selectedDate != null) {
            this.selectedDate = (Calendar) selectedDate.clone();
            notifyDataSetChanged();
        }
    }

    public Calendar getDate(int position) {
        return dates.get(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        Calendar localDate = CalendarUtils.localCopy(this.dates.get(position));
        int year = localDate.get(Calendar.YEAR);
        int month = localDate.get(Calendar.MONTH);
        holder.bindMonth(settings, locale, selectedDate, year, month);
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonthGridView monthView = new MonthGridView(parent.getContext());
        monthView.setLayoutParams(new RecyclerView.LayoutParams(parent.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is fixed per grid here, so it must be set before holders are created; later
        // calls do not reach existing grids.
        monthView.setOnDayClickListener(this.dayClickListener);
        return new MonthViewHolder(monthView);
    }
}
