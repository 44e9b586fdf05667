/*
 * Narrows the month grid to a single week: the same weekday header row, then the days of one week
 * in row 1 only. setWeek clears and rebuilds the grid. populateWeek moves the calendar to the
 * week's first day and then walks forward one day at a time until the week of year changes.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import app.relativedate.CalendarUtils;
import app.util2.AppDimens;

import com.jalvolor.sharedpreferences.main.PreferencesStorage;

import core.datetime.Clock2;

import java.util.Calendar;
import java.util.Locale;

class WeekGridView extends MonthGridView {

    public WeekGridView(Context context) {
        this(context, null);
    }

    public WeekGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The superclass constructor set a bottom padding; a week grid drops it and uses a minimum
        // height instead.
        setMinimumHeight(getResources().getDimensionPixelSize(AppDimens.weekMinHeight));
        setPadding(0, 0, 0, 0);
        initColumns();
    }

    private void populateWeek(
        PreferencesStorage settings,
        @Nullable Calendar selectedDateEveryItemBorderWillBeDrawn,
        int year,
        int month,
        int weekOfMonth,
        int weekOfYear,
        Locale locale) {


        Calendar utcCalendar = Clock2.getInstance().getCalendar(locale);
        utcCalendar.set(Calendar.YEAR, year);
        utcCalendar.set(Calendar.MONTH, month);
        utcCalendar.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
        // Year, month and week of month are set before week of year, and the day then moves to the
        // locale's first weekday, so the walk starts at column 0.
        utcCalendar.set(Calendar.WEEK_OF_YEAR, weekOfYear);
        utcCalendar.set(Calendar.DAY_OF_WEEK, utcCalendar.getFirstDayOfWeek());


        int startWeek = utcCalendar.get(Calendar.WEEK_OF_YEAR);
        int startDayOfWeek = utcCalendar.getFirstDayOfWeek();

        // Stops when adding a day moves into the next week of year, so at most seven days are
        // placed, all in row 1.
        while (utcCalendar.get(Calendar.WEEK_OF_YEAR) == startWeek) {

            Calendar localCalendarForUtc = CalendarUtils.utcCopy(utcCalendar);

            View day = createDayView(settings, localCalendarForUtc, selectedDateEveryItemBorderWillBeDrawn);
            getDayViews().add(day);

            int colNr = utcCalendar.get(Calendar.DAY_OF_WEEK) - startDayOfWeek;
            if (colNr < 0) {
                // getFirstDayOfWeek() returns 1-7 day
                colNr += 7; // wrap around to the end of the week
            }

            addView(day,
                new GridLayout.LayoutParams(
                    GridLayout.spec(1, 1),
                    GridLayout.spec(colNr, 1, GridLayout.FILL, 1f)));

            utcCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setWeek(
        PreferencesStorage settings,
        Locale locale,
        @Nullable Calendar selectedDateEveryItemBorderWillBeDrawn,
        int year,
        int month,
        int weekOfYear,
        int weekOfMonth) {

        getDayViews().clear();
        removeAllViewsInLayout();
        addWeekdayHeaders(locale);
        // Note the argument order: populateWeek takes weekOfMonth before weekOfYear, the reverse
        // of setWeek.
        populateWeek(settings, selectedDateEveryItemBorderWillBeDrawn, year, month, weekOfMonth, weekOfYear, locale);
    }
}
