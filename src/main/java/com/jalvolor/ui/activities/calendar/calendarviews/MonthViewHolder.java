/*
 * Holds a MonthGridView; bindMonth casts itemView back to it, which holds because the constructor
 * accepts only that type, and rebuilds the grid for the given month.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.sharedpreferences.main.PreferencesStorage;

import java.util.Calendar;
import java.util.Locale;

class MonthViewHolder extends RecyclerView.ViewHolder {

    MonthViewHolder(MonthGridView itemView) {
        super(itemView);
    }

    void bindMonth(PreferencesStorage settings, Locale locale, Calendar selectedDateEveryItemBorderWillBeDrawn, int year, int month) {
        ((MonthGridView) itemView).setMonth(settings, locale, selectedDateEveryItemBorderWillBeDrawn, year, month);
    }
}
