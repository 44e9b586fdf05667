/*
 * Converts Date values to and from JSON text for Gson, and offers static helpers that parse the
 * same text. Writing builds the string by hand from calendar fields in the shared clock's UTC
 * zone. Reading, parseDateOrNull and parseToSeconds all go through parseToMillis. It walks an
 * index over the string field by field and signals any failure with a private unchecked exception,
 * which each caller turns into null. JSON null maps to a Java null in both directions.
 */
package com.jalvolor.common.gson;

import app.text.StringCapitalizationKtKt;
import core.datetime.Clock2;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A JSON type adapter that writes dates as {@code yyyy-MM-dd HH:mm:ss.SSS} followed by the
 * zone offset or {@code Z}, and reads them back as GMT dates.
 */
public class UtcDateTypeAdapter extends TypeAdapter<Date> {

    // base is 19 chars long
    private static final int BASE_OUTPUT_LEN = 19;

    /**
     * Bounds-checked character test: an index at or past the end gives false rather than throwing,
     * so optional separators at the end of the input count as absent.
     */
    private static boolean isCharAt(String source, int i, char c) {
        return i < source.length() && source.charAt(i) == c;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // The zone passed here decides the suffix: a zero offset at this instant is written as Z,
        // anything else as a signed hours and minutes offset.
        out.value(formatUtcDate(value, true, Clock2.getInstance().getUtcTimeZone()));
    }

    private static String formatUtcDate(Date date, boolean ms, TimeZone tzone) {
        GregorianCalendar calendar = new GregorianCalendar(tzone, Locale.US);
        calendar.setTime(date);
        // Only sizes the builder: 19 base characters, 4 more for the .SSS part, then 1 for Z or 6
        // for an offset such as +05:30.
        int digits = BASE_OUTPUT_LEN + ((ms)? 4 : 0);
        int offset = tzone.getRawOffset() == 0 ? 1 : 6;
        StringBuilder builder = new StringBuilder(digits + offset);
        appendPadded(builder, calendar.get(Calendar.YEAR), 4);
        builder.append('-');
        appendPadded(builder, calendar.get(Calendar.MONTH) + 1, 2);
        builder.append('-');
        appendPadded(builder, calendar.get(Calendar.DAY_OF_MONTH), 2);
        builder.append(' ');
        appendPadded(builder, calendar.get(Calendar.HOUR_OF_DAY), 2);
        builder.append(':');
        appendPadded(builder, calendar.get(Calendar.MINUTE), 2);
        builder.append(':');
        appendPadded(builder, calendar.get(Calendar.SECOND), 2);
        if (ms) {
            builder.append('.');
            appendPadded(builder, calendar.get(Calendar.MILLISECOND), 3);
        }
        int offs = tzone.getOffset(calendar.getTimeInMillis());
        if (offs != 0) {
            // Example: an offset of -19800000 ms gives offmin -330, offh -5 and minutes abs(-330 %
            // 60) = 30, written as -05:30. The sign comes from offs, so a -30 minute offset, where
            // offh is 0, still prints -00:30.
            int offmin = offs / 60000;
            int offh = offmin / 60;
            offmin = Math.abs(offmin % 60);
            builder.append(offs >= 0 ? '+' : '-');
            appendPadded(builder, Math.abs(offh), 2);
            builder.append(':');
            appendPadded(builder, offmin, 2);
        } else {
            builder.append('Z');
        }
        return builder.toString();
    }

    private enum DateFormatKind {
        TIME, DATE, UNKNOWN
    }

    private static DateFormatKind detectFormat(String date) {
        if (date.matches("")
                || date.matches("")
                || date.matches("")
                || date.matches("")
                ) {
            return DateFormatKind.TIME;
        }
        if (date.matches("")) {
            return DateFormatKind.DATE;
        }
        return DateFormatKind.UNKNOWN;
    }

    /**
     * Left-pads with zeros up to pad characters but never truncates: n=7, pad=3 gives 007, while
     * n=12345, pad=4 gives 12345.
     */
    private static void appendPadded(StringBuilder builder, int n, int pad) {
        String source = Integer.toString(n);
        int digits = pad - source.length();
        while (digits-- > 0)
            builder.append('0');
        builder.append(source);
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // A JSON null is consumed and returned as null; any other token is read with nextString,
        // which also accepts numbers and throws for objects or arrays.
        switch (in.peek()) {
            case NULL:
                in.nextNull();
                return null;
            default:
                final String date = in.nextString();
                return parseDate(date, new ParsePosition(0));
        }
    }

    /**
     * A parse failure returns null instead of propagating, so read yields null for text it cannot
     * parse.
     */
    private static Date parseDate(String date, ParsePosition position) {
        try {
            long millis = parseToMillis(date, position);
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            calendar.setTimeInMillis(millis);
            return calendar.getTime();
        } catch (DateParseException e) {
            return null;
        }
    }

    /**
     * Parses only strings that detectFormat classes as UNKNOWN; strings it recognises as TIME or
     * DATE return null without being parsed.
     */
    @SuppressWarnings("unused")
    public static Date parseDateOrNull(String date) {
        if (detectFormat(date) == DateFormatKind.UNKNOWN) {
            return parseDate(date, new ParsePosition(0));
        }

        return null;
    }

    /**
     * Reads the unsigned digits from beginining up to but not including end. An empty range gives
     * 0, while a bad range or a non-digit throws, which parseToMillis turns into a parse failure.
     * Example: 0930 accumulates -0, -9, -93, -930 and returns 930.
     */
    private static int parseDigits(String input, int beginining, int end) throws NumberFormatException {
        if (beginining < 0 || end > input.length() || beginining > end) {
            throw new NumberFormatException(input);
        }
        // use negative accumulation to avoid overflow in case of MIN_VALUE
        int result = 0;
        int pos = beginining;
        if (pos < end) {
            int digit = Character.digit(input.charAt(pos++), 10);
            if (digit < 0) {
                throw new NumberFormatException("" + input);
            }
            result = -digit;
        }
        while (pos < end) {
            int digit = Character.digit(input.charAt(pos++), 10);
            if (digit < 0) {
                throw new NumberFormatException("" + input);
            }
            result *= 10;
            result -= digit;
        }
        return -result;
    }

    /**
     * Milliseconds are truncated, so 1500 ms gives 1.
     */
    public static Long parseToSeconds(String date) {
        try {
            long millis = parseToMillis(date, new ParsePosition(0));
            return TimeUnit.MILLISECONDS.toSeconds(millis);
        } catch (DateParseException e) {
            return null;
        }
    }

    /**
     * Starts at position's index and advances offset over fixed-width fields, skipping each
     * optional separator; on success the final offset is stored back in position. Any exception
     * inside is logged and rethrown as DateParseException.
     */
    private static long parseToMillis(String date, ParsePosition position) throws DateParseException {
        if (StringCapitalizationKtKt.isNullOrEmptyTrimmed(date)) {
            throw new DateParseException();
        }
        try {
            int offset = position.getIndex();
            if (date.matches("") || date.matches("")) {
                date = date.substring(1);
            }
            boolean hasPlainTime = date.matches("");
            boolean isPlainDateCase = date.matches("");

            // extract year, month and day
            int year;
            int month;
            int day;
            // A full date has a 4-digit year, a 2-digit month and a 2-digit day, each dash
            // optional, so yyyy-MM-dd and yyyyMMdd both parse.
            if (!hasPlainTime && !isPlainDateCase) {
                year = parseDigits(date, offset, offset += 4);
                if (isCharAt(date, offset, '-')) offset += 1;

                month = parseDigits(date, offset, offset += 2);
                if (isCharAt(date, offset, '-')) offset += 1;

                day = parseDigits(date, offset, offset += 2);
            } else {
                date = "" + date;
                // Without a date part the day defaults to year 1970, month 1, day 1, and offset is
                // not moved, so time parsing starts at position's index.
                year = 1970;
                month = 1;
                day = 1;
            }

            // extract hours, minutes, seconds and milliseconds
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0;
            // Time fields are read only after a space or T; otherwise the result is midnight of
            // the parsed day.
            boolean hasTime = isCharAt(date, offset, ' ') || isCharAt(date, offset, 'T');
            if (hasTime) {
                // A colon four characters ahead means a three-digit hour. Example: for " 09:30"
                // the character at offset+4 is 3, so the hour is read from offset+1 to offset+3 as
                // 09 and offset lands on the colon.
                if (isCharAt(date, offset + 4, ':')) {
                    hour = parseDigits(date, offset + 1, offset += 4);
                } else {
                    hour = parseDigits(date, offset + 1, offset += 3);
                }
                if (isCharAt(date, offset, ':')) offset += 1;

                minutes = parseDigits(date, offset, offset += 2);
                if (isCharAt(date, offset, ':')) offset += 1;

                // Seconds are read only if characters remain and the next one is not Z, + or -. A
                // zone designator or offset after the time is never read, so the fields are taken
                // as GMT as written.
                if (date.length() > offset) {
                    char timeChar = date.charAt(offset);
                    // second and milliseconds can be optional
                    if (timeChar != 'Z' && timeChar != '+' && timeChar != '-') {
                        seconds = parseDigits(date, offset, offset += 2);
                        if (isCharAt(date, offset, '.')) {
                            // Exactly three digits must follow the dot; fewer at the end of the
                            // string make parseDigits throw.
                            milliseconds = parseDigits(date, offset + 1, offset += 4);
                        }
                    }
                }
            }

            // the result is always computed in GMT
            TimeZone timezone = TimeZone.getTimeZone("GMT");
            if (!timezone.getID().equals("GMT")) {
                throw new IndexOutOfBoundsException();
            }

            // compute epoch time
            Calendar calendar = new GregorianCalendar(timezone);
            // With leniency off, out-of-range fields such as month 13 make the calendar throw,
            // which becomes a parse failure.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // The hour is added to midnight rather than set, so an hour of 24 or more carries into
            // following days instead of failing the strict range check.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);
            position.setIndex(offset);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            throw new DateParseException();
        }
    }

    /**
     * Unchecked failure signal used only inside this class; every caller of parseToMillis catches
     * it and returns null.
     */
    private static class DateParseException extends RuntimeException {
        DateParseException() {
            super("");
        }
    }
}
