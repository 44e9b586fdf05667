package com.jalvolor.ui.activities.calendar.calendarviews;

/**
 * An empty marker type; ChannelHolder implements it.
 */
public interface CalendarMarker {
    /**
     * The month or week that the calendar shows changed (CalendarView's today flow listens through it).
     */
    default void onMonthChanged(java.util.Calendar calendar) {
    }
}
