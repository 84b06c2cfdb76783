/*
 * Builds and parses RRULE recurrence strings. createByDaily and createByWeekly join a FREQ part,
 * an UNTIL end date and, for weekly rules, a BYDAY list. getBydays reads a BYDAY list back into
 * Calendar.DAY_OF_WEEK numbers. Day numbers index BYDAYS directly, so they are expected in 1 to 7,
 * with index 0 holding an empty entry.
 */
package jaltelix.lib.calendar.events.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RRuleSchedule {
    /**
     * Indexes that getFreqString maps to a FREQ string; any other value gives an empty string.
     */
    public static final int INDEX_DAILY = 1;
    public static final int INDEX_WEEKLY = 2;
    public static final int INDEX_MONTHLY = 3;
    public static final int INDEX_YEARLY = 4;

    public static final String FREQ_DAILY = "FREQ=DAILY";
    public static final String FREQ_WEEKLY = "FREQ=WEEKLY";
    public static final String FREQ_MONTHLY = "FREQ=MONTHLY";
    public static final String FREQ_YEARLY = "FREQ=YEARLY";

    // Indexed by Calendar.DAY_OF_WEEK (SUNDAY = 1 ... SATURDAY = 7)
    public static final String[] BYDAYS = new String[]{
            "",
            "SU",
            "MO",
            "TU",
            "WE",
            "TH",
            "FR",
            "SA",
    };

    /**
     * The time part is quoted literal text, so every UNTIL value ends in T230000Z whatever time
     * milisec holds. Only the date comes from the calendar, formatted in the default zone with the
     * Vietnamese locale.
     */
    public static final String UTC_FORMAT = "yyyyMMdd'T230000Z'";

    @NonNull
    public static String createByDaily(long milisec) {
        StringBuilder result = new StringBuilder();
        result.append(FREQ_DAILY);
        Calendar calendar = CalendarUtils.getCalendar(milisec);
        result.append(";UNTIL=").append(ScheduleFormatter.formatDate(calendar, UTC_FORMAT));
        return result.toString();
    }

    @NonNull
    public static String createByWeekly(long milisec, List<Integer> days) {
        Calendar calendar = CalendarUtils.getCalendar(milisec);
        StringBuilder result = new StringBuilder();
        result.append(FREQ_WEEKLY).append(";UNTIL=")
                .append(ScheduleFormatter.formatDate(calendar, UTC_FORMAT));

        // With null or empty days the whole rule is dropped and an empty string is returned.
        // Otherwise, for example, days [2,4] append ";BYDAY=MO,WE".
        if (days != null && !days.isEmpty()) {
            result.append(";BYDAY=");
            boolean first = true;
            for (Integer day : days) {
                if (first) {
                    first = false;
                    // A day outside 0 to 7 throws ArrayIndexOutOfBoundsException, and 0 adds an
                    // empty code.
                    result.append(BYDAYS[day]);
                    continue;
                }
                result.append(",").append(BYDAYS[day]);
            }
            return result.toString();
        }

        return "";
    }

    @NonNull
    public static String getByDay(List<Integer> days) {
        StringBuilder result = new StringBuilder(";BYDAY=");
        if (days != null && !days.isEmpty()) {
            boolean first = true;
            for (Integer day : days) {
                if (first) {
                    first = false;
                    result.append(BYDAYS[day]);
                    continue;
                }
                result.append(",").append(BYDAYS[day]);
            }
            return result.toString();
        }
        return "";
    }

    @Nullable
    public static List<Integer> getBydays(@NonNull String rules) {
        String[] split = rules.split(";");
        String byday = null;
        for (String s : split) {
            if (s.startsWith("BYDAY=")) {
                // Only the first BYDAY part is read; any later ones are ignored.
                byday = s.replace("BYDAY=", "");
                break;
            }
        }

        // Returns null when there is no BYDAY part at all. By contrast, an empty list comes from a
        // BYDAY part in which no code matched.
        if (byday == null) {
            return null;
        }

        String[] daysInWeek = byday.split(",");
        List<Integer> days = new ArrayList<>();
        for (String day : daysInWeek) {
            // Starts at 1 to skip the empty entry. Codes that are not an exact match, such as
            // "1MO", are dropped without notice.
            for (int i = 1; i < BYDAYS.length; i++) {
                if (BYDAYS[i].equals(day)) {
                    days.add(i);
                    break;
                }
            }
        }

        return days;
    }

    public static String getFreqString(int index) {
        if (index == INDEX_DAILY) {
            return FREQ_DAILY;
        }
        if (index == INDEX_WEEKLY) {
            return FREQ_WEEKLY;
        }
        if (index == INDEX_MONTHLY) {
            return FREQ_MONTHLY;
        }
        if (index == INDEX_YEARLY) {
            return FREQ_YEARLY;
        }
        return "";
    }
}
