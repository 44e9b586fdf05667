/*
 * Contract with two methods, refresh and release, neither returning a value.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

public interface CalendarViewControl {

    void refresh();

    void release();
}
