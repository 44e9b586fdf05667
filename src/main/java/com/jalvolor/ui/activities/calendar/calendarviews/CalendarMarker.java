package com.jalvolor.ui.activities.calendar.calendarviews;

/**
 * An empty marker type; ChannelHolder implements it.
 */
public interface CalendarMarker {
}
