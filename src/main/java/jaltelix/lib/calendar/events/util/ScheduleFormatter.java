/*
 * Turns calendars and epoch milliseconds into display strings. Pattern-based dates go through
 * SimpleDateFormat, with a Vietnamese locale by default, and hour:minute text is built by hand
 * with zero padding. The millisecond overloads read their fields in the default time zone through
 * CalendarUtils.getCalendar.
 */
package jaltelix.lib.calendar.events.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleFormatter {
    public static final Locale LOCALE_VN = new Locale("vi", "VN");
    public static final String FORMAT_DD_MM_SLASH = "dd/MM";
    public static final String FORMAT_DATE_LONG = "EEEE, dd/MM/yyyy";
    public static final String FORMAT_DAY_OF_WEEK = "EEEE";
    public static final String FORMAT_DD_MM_YYYY_SLASH = "dd/MM/yyyy";

    public static String formatDate(Calendar calendar, String formatPattern) {
        return formatDate(calendar, formatPattern, LOCALE_VN);
    }

    public static String formatDate(Calendar calendar, String formatPattern, Locale locale) {
        // Creates a new formatter on each call. The formatter uses the default time zone, not the
        // calendar's, because only the instant from getTime is passed in.
        return new SimpleDateFormat(formatPattern, locale).format(calendar.getTime());
    }

    /**
     * For example, 09:05 to 10:30 gives "09:05 - 10:30". It uses the 24-hour clock and ignores the
     * dates.
     */
    public static CharSequence formatDurationTime(long from, long to) {
        StringBuilder duration = new StringBuilder();
        duration.append(formatHHmm(from))
            .append(" - ")
            .append(formatHHmm(to));
        return duration.toString();
    }

    public static String formatHHmm(int hour, int minute) {
        StringBuilder result = new StringBuilder();
        result.append(formatZZ(hour));
        result.append(":");
        result.append(formatZZ(minute));
        return result.toString();
    }

    public static String formatHHmm(long milisec) {
        Calendar calendar = CalendarUtils.getCalendar(milisec);
        return formatHHmm(calendar);
    }

    public static String formatHHmm(Calendar calendar) {
        int hourOfDayInt = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHourInt = calendar.get(Calendar.MINUTE);
        return formatHHmm(hourOfDayInt, minuteOfHourInt);
    }

    public static String formatZZ(int value) {
        // Pads single digits only: 7 gives "07" while 12 stays "12".
        return value > 9 ? String.valueOf(value) : new StringBuilder("0").append(String.valueOf(value)).toString();
    }

    public static String getDayOfWeek(Calendar srcCal, Locale locale) {
        return formatDate(srcCal, FORMAT_DAY_OF_WEEK, locale);
    }
}
