/*
 * Holds a channel in a final field and inherits CalendarMarker's no-op month-change callback.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import kotlinx.coroutines.channels.s_2;

public final class ChannelHolder implements CalendarMarker {
    public final s_2 channel;
    public ChannelHolder (s_2 channel) {
        this.channel = channel;
    }
}
