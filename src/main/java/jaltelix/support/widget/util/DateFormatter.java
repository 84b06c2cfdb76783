package jaltelix.support.widget.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateFormatter {
    public static final String FORMAT_DD_MM_YYYY_SLASH = "EEEE, dd/MM/yyyy";

    /**
     * Format a date into format EEEE, dd/MM/yyyy
     *
     * @param calendar a calendar
     * @param locale   {@link Locale}
     * @return string date
     */
    public static String formatDate(Calendar calendar, Locale locale) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state. EEEE
        // prints the full weekday name in the given locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DD_MM_YYYY_SLASH, locale);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Helper: Format time into hh:mm
     *
     * @param hour   hour
     * @param minute minute
     * @return String time
     */
    public static String formatTime(int hour, int minute) {
        // formatTime(7, 5) gives "07:05".
        return formatZZ(hour) + ":" + formatZZ(minute);
    }

    /**
     * Format value into ZZ
     *
     * @param value a integer
     * @return the value, zero-padded when it is below 10
     */
    public static String formatZZ(int value) {
        // Pads only to two digits: 5 gives "05", while 42 and 123 stay as they are.
        return value > 9 ? Integer.toString(value) : "0" + value;
    }
}
