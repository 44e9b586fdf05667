/*
 * Feeds a RecyclerView one single-week WeekGridView per date in a fixed list. Each bind reads the
 * year, month, week of year and week of month from a local copy of the date and rebuilds that week
 * with the stored selection highlighted. The day-click listener is attached when a grid is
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

public class WeekAdapter extends CalendarViewAdapter<WeekViewHolder> {

    private final Locale locale;
    private final List<Calendar> dates;
    private MonthGridView.DayClickListener dayClickListener;
    private Calendar selectedDate;
    private PreferencesStorage settings;

    WeekAdapter(
        PreferencesStorage settings,
        Locale locale,
        List<Calendar> dates,
        Calendar selectedDate) {
        this.locale = locale;
        // Wraps the list rather than copying it, and the item count follows its size.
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
        // A null date is ignored; otherwise a copy is kept and all items rebind to move the
        // highlight.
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
    public void onBindViewHolder(WeekViewHolder holder, int position) {

        Calendar localDate = CalendarUtils.localCopy(this.dates.get(position));
        int year = localDate.get(Calendar.YEAR);
        int month = localDate.get(Calendar.MONTH);
        // Both week fields come from the same local copy; bindWeek takes weekOfYear before
        // weekOfMonth.
        int weekOfYear = localDate.get(Calendar.WEEK_OF_YEAR);
        int weekOfMonth = localDate.get(Calendar.WEEK_OF_MONTH);
        holder.bindWeek(settings, locale, selectedDate, year, month, weekOfYear, weekOfMonth);
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WeekGridView monthView = new WeekGridView(parent.getContext());
        monthView.setLayoutParams(new RecyclerView.LayoutParams(parent.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only grids created after setOnDayClickListener get that listener.
        monthView.setOnDayClickListener(this.dayClickListener);
        return new WeekViewHolder(monthView);
    }
}
