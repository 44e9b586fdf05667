/*
 * Callback that receives the newly selected date as a non-null Calendar.
 */
package com.jalvolor.ui.activities.calendar.calendarviews;

import androidx.annotation.NonNull;

import java.util.Calendar;

public interface DateSelectListener {
    void onDateSelected(@NonNull Calendar newSelectedLocalDate);
}
