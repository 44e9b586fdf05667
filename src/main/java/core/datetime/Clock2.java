package core.datetime;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The clock the program reads the current time, its time zones and fresh calendars from: the
 * system clock, in the device's time zone for local values and in UTC for UTC ones.
 */
public class Clock2 {

    private static final Clock2 INSTANCE = new Clock2();

    public static Clock2 getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long currentTimeInSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis());
    }

    public TimeZone getLocalTimeZone() {
        return TimeZone.getDefault();
    }

    public TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * A new calendar set to now in the local time zone.
     */
    public Calendar getLocalCalendar() {
        return atNow(Calendar.getInstance(getLocalTimeZone()));
    }

    /**
     * A new calendar set to now in UTC.
     */
    public Calendar getUtcCalendar() {
        return atNow(Calendar.getInstance(getUtcTimeZone()));
    }

    /**
     * A new calendar set to now in the local time zone, with the locale's week rules (first day of
     * the week).
     */
    public Calendar getLocaleBasedCalendar(Locale locale) {
        return atNow(Calendar.getInstance(getLocalTimeZone(), locale));
    }

    /**
     * The clock itself, under the name the calendar's views read the current time through
     * ({@code Clock2.now().getCalendar()}).
     */
    public static Clock2 now() {
        return INSTANCE;
    }

    /**
     * A new calendar set to now in the local time zone (as {@link #getLocalCalendar()}).
     */
    public Calendar getCalendar() {
        return getLocalCalendar();
    }

    /**
     * A new calendar set to now in UTC, with the locale's week rules (first day of the week).
     */
    public Calendar getCalendar(Locale locale) {
        return atNow(Calendar.getInstance(getUtcTimeZone(), locale));
    }

    private Calendar atNow(Calendar calendar) {
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }
}
