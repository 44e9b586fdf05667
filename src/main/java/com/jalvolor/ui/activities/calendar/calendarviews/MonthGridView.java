/*
 * Builds a seven-column month grid: row 0 holds the weekday initials, and the days of one month
 * fill the rows from 1 down, each in the column of its weekday counted from the locale's first day
 * of the week. setMonth clears and rebuilds everything, so a recycled grid can be rebound to any
 * month. Each day view carries its date in milliseconds as its tag. Clicks turn that tag back into
 * a Calendar for the listener. The text view found by a matching string tag gets the selected,
 * today or plain background.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import app.relativedate.CalendarUtils;
import app.session.SessionDependencies;
import app.util2.LayoutIds;
import app.util2.NotificationIcons;
import app.util2.ViewIds;

import com.jalvolor.JalvolorApp;
import com.jalvolor.commonfeatures.calendar.CalendarDensityCache;
import com.jalvolor.sharedpreferences.main.PreferencesStorage;

import core.datetime.Clock2;

import app.theme.CommonDimens;
import res.TextAppearances;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This class is responsible for drawing single month calendar
 */
class MonthGridView extends GridLayout {

    interface DayClickListener {
        void onDayClick(@NonNull Calendar localCalendar);
    }

    public MonthGridView(Context context) {
        this(context, null);
    }

    public MonthGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(CommonDimens.bottomPadding));
        initColumns();
    }

    private void populateMonth(
        PreferencesStorage settings,
        @Nullable Calendar selectedDateEveryItemBorderWillBeDrawn,
        int year,
        int month,
        Locale locale) {

        Calendar utcCalendar = Clock2.getInstance().getCalendar(locale);
        utcCalendar.set(Calendar.YEAR, year);
        utcCalendar.set(Calendar.MONTH, month);
        // start from 1st day of month not last day of previous month
        utcCalendar.set(Calendar.DAY_OF_MONTH, 1);

        // The loop below stops once adding a day rolls into the next month, so only that month's
        // days are made.
        int startMonth = utcCalendar.get(Calendar.MONTH);
        int startDayOfWeek = utcCalendar.getFirstDayOfWeek();

        int currentRowNr = 1;
        while (utcCalendar.get(Calendar.MONTH) == startMonth) {

            Calendar localCalendarForUtc = CalendarUtils.utcCopy(utcCalendar);

            View day = createDayView(settings, localCalendarForUtc, selectedDateEveryItemBorderWillBeDrawn);
            dayViews.add(day);

            // Example: with Monday first and the 1st on a Wednesday, days 1 to 5 sit in row 1 and
            // Monday the 6th starts row 2.
            if (utcCalendar.get(Calendar.DAY_OF_WEEK) == startDayOfWeek && utcCalendar.get(Calendar.DAY_OF_MONTH) != 1) {
                // move to next row if DAY_OF_WEEK at start and this is not first day in month
                currentRowNr++;
            }
            // Example: with Monday (2) first, a Sunday (1) gives 1 - 2 = -1, which wraps to column
            // 6, the last.
            int colNr = utcCalendar.get(Calendar.DAY_OF_WEEK) - utcCalendar.getFirstDayOfWeek();
            if (colNr < 0) {
                // getFirstDayOfWeek() returns 1-7 day
                colNr += 7; // wrap around to the end of the week
            }

            addView(day,
                new GridLayout.LayoutParams(
                    GridLayout.spec(currentRowNr, 1),
                    GridLayout.spec(colNr, 1, GridLayout.FILL, 1f)));

            utcCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Links a day view to its number text: createDayView tags the text with this string, and
     * highlightDay finds the text again from the view's long tag.
     */
    private String dayTag(long date) {
        return String.format("%d_textView", date);
    }

    /**
     * Day views in the order they were added, one per day shown; cleared before each rebuild.
     */
    private final List<View> dayViews = new ArrayList<>();

    private View createWeekdayHeader(String name, int colId) {
        View headerDay = LayoutInflater.from(getContext()).inflate(LayoutIds.weekdayHeader, this, false);
        headerDay.setTag("weekdayItem_root_" + colId);
        TextView text = headerDay.findViewById(ViewIds.dayText);
        // The id is cleared so lookups by that id in this grid do not reach header text; the tags
        // identify it instead.
        text.setId(View.NO_ID);
        text.setTag("weekdayItem_text_" + colId);
        // Shows only the first character, so the short name must be non-empty.
        text.setText(name.substring(0, 1));
        return headerDay;
    }

    private void onDayViewClicked(View view) {
        if (this.dayClickListener != null) {
            // The tag is the Long millis set in createDayView; without a listener the click does
            // nothing.
            long millis = (long) view.getTag();
            Calendar selectedLocalCalendar = Clock2.getInstance().getCalendar();
            selectedLocalCalendar.setTimeInMillis(millis);
            this.dayClickListener.onDayClick(selectedLocalCalendar);
        }
    }

    private void highlightDay(Calendar selectedDate, View dayView) {
        long date = (long) dayView.getTag();
        View header = dayView.findViewWithTag(dayTag(date));
        // The selection outranks today: if the selected day is today, only the selected background
        // is applied.
        if (selectedDate != null && CalendarUtils.isSameDayAs(selectedDate, date)) {
            header.setBackgroundResource(NotificationIcons.selectedDayBackground);
        } else {
            if (CalendarUtils.isSameUtcDayAsNow(date)) {
                header.setBackgroundResource(NotificationIcons.todayBackground);
            } else {
                header.setBackground(null);
            }
        }
    }

    void addWeekdayHeaders(Locale locale) {
        // Seven one-day steps from the locale's first weekday give the headers in display order,
        // each centered in row 0 of its column.
        Calendar utcCalendar = Clock2.getInstance().getCalendar(locale);
        // use the second week of the month, then move to its first day
        utcCalendar.set(Calendar.WEEK_OF_MONTH, 2);
        utcCalendar.set(Calendar.DAY_OF_WEEK, utcCalendar.getFirstDayOfWeek());
        for (int i = 0; i < 7; i++) {

            String weekdayName = utcCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
            addView(createWeekdayHeader(weekdayName, i),
                new GridLayout.LayoutParams(GridLayout.spec(0, 1),
                    GridLayout.spec(i, 1, GridLayout.CENTER, 1f)));
            utcCalendar.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    View createDayView(
        PreferencesStorage settings,
        Calendar localCalendar,
        @Nullable Calendar selectedDateEveryItemBorderWillBeDrawn) {

        long date = localCalendar.getTimeInMillis();

        View dayView = LayoutInflater.from(getContext()).inflate(LayoutIds.calendarDay, this, false);
        // Must be set before highlightDay, which reads this tag to get the date.
        dayView.setTag(date);
        dayView.setOnClickListener(MonthGridView.this::onDayViewClicked);

        Calendar localDate = CalendarUtils.localCopy(localCalendar);

        int dayNr = localDate.get(Calendar.DAY_OF_MONTH);

        TextView weekdayText = dayView.findViewById(ViewIds.dayText);
        weekdayText.setId(View.NO_ID);
        weekdayText.setTag(dayTag(date));
        weekdayText.setText(String.valueOf(dayNr));
        // Runs after the text tag is set, since highlightDay finds the text through that tag.
        highlightDay(selectedDateEveryItemBorderWillBeDrawn, dayView);

        if (CalendarUtils.isWeekend(localDate)) {
            weekdayText.setTextAppearance(TextAppearances.weekendAppearance);
        } else {
            weekdayText.setTextAppearance(TextAppearances.defaultAppearance);
        }

        View densityIndicator = dayView.findViewById(ViewIds.densityIndicator);
        SessionDependencies sessionState = JalvolorApp.getSessionState();
        // Without session state the density indicator is left as inflated.
        if (sessionState != null) {
            CalendarDensityCache.getInstance().refreshDensity(sessionState, settings, localCalendar, densityIndicator);
        }
        return dayView;
    }

    List<View> getDayViews() {
        return dayViews;
    }

    void initColumns() {
        setColumnCount(7);
    }

    private DayClickListener dayClickListener;

    void setOnDayClickListener(DayClickListener listener) {
        this.dayClickListener = listener;
    }

    /**
     * @param selectedDateEveryItemBorderWillBeDrawn Selected date which should be highlighted in calendar UI. Can be null if no selection needed.
     */
    public void setMonth(
        PreferencesStorage settings,
        Locale locale,
        @Nullable Calendar selectedDateEveryItemBorderWillBeDrawn,
        int year,
        int month) {


        // The list and the child views are both cleared first, so rebinding a recycled grid does
        // not stack a second month onto the first.
        dayViews.clear();
        removeAllViewsInLayout();
        addWeekdayHeaders(locale);
        populateMonth(settings, selectedDateEveryItemBorderWillBeDrawn, year, month, locale);
    }
}
