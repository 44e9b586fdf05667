/*
 * Holds a WeekGridView; bindWeek casts itemView back to it, which the constructor guarantees, and
 * passes weekOfYear before weekOfMonth to setWeek, matching that method's order.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.sharedpreferences.main.PreferencesStorage;

import java.util.Calendar;
import java.util.Locale;

class WeekViewHolder extends RecyclerView.ViewHolder {

    WeekViewHolder(WeekGridView itemView) {
        super(itemView);
    }

    void bindWeek(
        PreferencesStorage settings,
        Locale locale,
        Calendar selectedDateEveryItemBorderWillBeDrawn,
        int year,
        int month,
        int weekOfYear,
        int weekOfMonth) {

        ((WeekGridView) itemView).setWeek(settings, locale, selectedDateEveryItemBorderWillBeDrawn, year, month, weekOfYear, weekOfMonth);
    }
}
