/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.jalvolor.ui.activities.calendar;

public final class CalendarHelper {
}
