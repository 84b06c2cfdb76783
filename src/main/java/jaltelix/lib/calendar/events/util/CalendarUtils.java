/*
 * Static helpers that build, round and compare java.util.Calendar values for the schedule screens.
 * convertTimeZone reads the wall-clock fields of an instant in one zone and rebuilds the same
 * fields in another zone. To do this it borrows two pooled DateOnlyCalendar objects and returns
 * them to the pool before it returns. getInstanceCalendar rounds the current minute up to the next
 * slot in MINUTES, and getInstanceCalendarForSet moves that rounded time onto another date.
 * diffRecurrence works on Calendar.DAY_OF_WEEK numbers, Sunday 1 to Saturday 7, which is the
 * numbering RRuleSchedule indexes by.
 */
package jaltelix.lib.calendar.events.util;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class CalendarUtils {
    public static final int MINUTE_60 = 60;
    public static final String TIMEZONE_UTC = "UTC";
    /**
     * Ascending slot boundaries for rounding. The last entry equals MINUTE_60, so any minute from
     * 50 to 59 rolls into the next hour.
     */
    static final public int[] MINUTES = {
        10, 15, 20, 30, 40, 45, 50, 60
    };

    /**
     * Keeps the local date and time and swaps the zone, so the result differs from milisec by the
     * gap between the two offsets. For example, 09:00 in a UTC+7 zone becomes the instant of 09:00
     * UTC, which is seven hours later.
     */
    static public long convertTimeZone(TimeZone fromTimeZone, TimeZone toTimeZone, long milisec) {
        DateOnlyCalendar from = DateOnlyCalendar.obtain();
        from.setTimeZone(fromTimeZone);
        from.setTimeInMillis(milisec);
        DateOnlyCalendar to = DateOnlyCalendar.obtain();
        to.setTimeZone(toTimeZone);
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE),
            from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        // The six-field set does not touch MILLISECOND, and a pooled or new calendar still holds
        // an older value there, so the milliseconds are copied explicitly.
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        long result = to.getTimeInMillis();
        // Both calendars go back to the pool only after the result has been read.
        from.recycle();
        to.recycle();
        return result;
    }

    static public long today() {
        Calendar today = Calendar.getInstance();
        // Zeroes the time fields in the default zone, which gives local midnight of the current
        // day.
        setTime(today, 0, 0, 0);
        return today.getTimeInMillis();
    }

    /**
     * Picks the recurrence days crossed when a schedule moves from selectedTimeMillis to
     * newTimeMillis. With no source days it returns only the selected weekday. Beyond seven whole
     * days it returns the sourceRecurrence set itself. Example: selected Monday (2), new time
     * three days later, source {2,4}; the loop visits 2, 3 and 4, so the result is {2,4}.
     */
    public static Set<Integer> diffRecurrence(long selectedTimeMillis, long newTimeMillis, Set<Integer> sourceRecurrence) {
        Set<Integer> result = new HashSet<Integer>();

        Calendar selectedSchedule = getCalendar(selectedTimeMillis);
        int selectedDayOfWeek = selectedSchedule.get(Calendar.DAY_OF_WEEK); //return Sun = 1, Sat = 7

        if (sourceRecurrence == null || sourceRecurrence.isEmpty()) {
            result.add(selectedDayOfWeek);
            return result;
        }
        long delta = Math.abs(newTimeMillis - selectedTimeMillis);
        // Counts whole days only, truncating any remainder. A move under 24 hours gives 0, skips
        // the loop and falls back to the selected weekday.
        long operatedDays = delta / (24 * 60 * 60 * 1000);
        if (operatedDays > 7) {
            return sourceRecurrence;
        }
        for (int i = 0; i < operatedDays; i++) {
            int dayOfWeek = selectedSchedule.get(Calendar.DAY_OF_WEEK);
            if (sourceRecurrence.contains(dayOfWeek)) {
                result.add(dayOfWeek);
            }
            // Steps backward when the new time is earlier, so the walk always starts on the
            // selected day.
            selectedSchedule.add(Calendar.DATE, newTimeMillis < selectedTimeMillis ? -1 : 1);
        }

        if (result.isEmpty()) {
            result.add(selectedDayOfWeek);
        }

        return result;
    }

    static public Calendar getCalendar(long milisec) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisec);
        return calendar;
    }

    /**
     * Rounds the current time up to the next MINUTES slot; seconds and milliseconds are left as
     * they are. At 14:47 the first larger slot is 50, giving 14:50. At 14:55 it is 60, so the
     * minutes become 0 and the time becomes 15:00.
     */
    static public Calendar getInstanceCalendar() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        for (int mins : MINUTES) {
            if (minute < mins) {
                if (mins == MINUTE_60) {
                    calendar.set(Calendar.MINUTE, 0);
                    // Adding to HOUR_OF_DAY lets Calendar carry into the next day, so 23:55
                    // becomes 00:00 of the following day.
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    calendar.set(Calendar.MINUTE, mins);
                }
                break;
            }
        }
        return calendar;
    }

    static public Calendar getInstanceCalendarForSet(long milisec) {
        Calendar calendar = getInstanceCalendar();
        // A zero or negative milisec keeps today's date. Otherwise only year, month and day are
        // replaced, so the rounded time of day is kept.
        if (milisec > 0) {
            Calendar set = getCalendar(milisec);
            calendar.set(set.get(Calendar.YEAR), set.get(Calendar.MONTH), set.get(Calendar.DATE));
        }
        return calendar;
    }

    static public void setTime(@NonNull Calendar calendar, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Changes the given calendar in place and returns that same object.
     */
    static public Calendar stripTime(@NonNull Calendar calendar) {
        setTime(calendar, 0, 0, 0);
        return calendar;
    }

    /**
     * Reads the fields in the default zone and rebuilds them as UTC, so the instant shifts by the
     * default zone's offset.
     */
    static public long toUtcTimeZone(long milisec) {
        return convertTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone(TIMEZONE_UTC), milisec);
    }

    /**
     * A Gregorian calendar reused through a pool of at most five instances. obtain takes one from
     * the pool or creates one, and recycle hands it back.
     */
    private static class DateOnlyCalendar extends GregorianCalendar {
        public static Pools.SimplePool<DateOnlyCalendar> sPools = new Pools.SimplePool<>(5);

        public DateOnlyCalendar() {
        }

        /**
         * Return a calendar for given time in milliseconds, strip any time info.
         *
         * @return calendar with DateInfoOnly, or null if the given time is a negative value.
         */
        public static DateOnlyCalendar fromTime(long milis) {
            if (milis < 0) {
                return null;
            }
            DateOnlyCalendar dateCalendar = obtain();
            dateCalendar.setTimeInMillis(milis);
            dateCalendar.stripTime();
            dateCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            return dateCalendar;
        }

        static public DateOnlyCalendar obtain() {
            DateOnlyCalendar calendar = sPools.acquire();
            return calendar == null ? new DateOnlyCalendar() : calendar;
        }

        public static DateOnlyCalendar today() {
            return fromTime(System.currentTimeMillis());
        }

        /**
         * True when this date is later than the last day of other's month. other is moved to that
         * day for the comparison, then set back to its original day of month.
         */
        public boolean monthAfter(DateOnlyCalendar other) {
            int day = other.get(DAY_OF_MONTH);
            other.set(DAY_OF_MONTH, other.getActualMaximum(DAY_OF_MONTH));
            boolean result = getTimeInMillis() > other.getTimeInMillis();
            other.set(DAY_OF_MONTH, day);
            return result;
        }

        /**
         * True when this date is earlier than the first day of other's month, using the same
         * temporary move of other.
         */
        public boolean monthBefore(DateOnlyCalendar other) {
            int day = other.get(DAY_OF_MONTH);
            other.set(DAY_OF_MONTH, 1);
            boolean result = getTimeInMillis() < other.getTimeInMillis();
            other.set(DAY_OF_MONTH, day);
            return result;
        }

        public boolean sameMonth(DateOnlyCalendar other) {
            return get(YEAR) == other.get(YEAR) && get(MONTH) == other.get(MONTH);
        }

        public void stripTime() {
            set(HOUR_OF_DAY, 0);
            set(MINUTE, 0);
            set(SECOND, 0);
            set(MILLISECOND, 0);
        }

        /**
         * Resets the zone before release so the next obtain starts from the default zone rather
         * than one a previous borrower set.
         */
        public void recycle() {
            setTimeZone(TimeZone.getDefault());
            sPools.release(this);
        }
    }
}
