package jaltelix.support.reminder;

import jaltelix.support.reminder.da.entity.ReminderEntity;

import java.util.Calendar;

public class AlarmUtils {

    /**
     * static method calculating the time which is available for creating an alarm.
     *
     * @param calendar
     * @param recurrence
     * @return time in milliseconds
     */
    public static long calculateTimeInMillis(Calendar calendar, int recurrence) {

        // get the time difference between calendar & current time
        long dt = diffTime(calendar);
        // A reminder still in the future fires at its own date.
        if (dt > 0) return dt;

        // Day of week of the original date; weekly reminders keep this weekday.
        int recurDay = calendar.get(Calendar.DAY_OF_WEEK);

        // user set the time, so we need get calendar with current date and set the time
        Calendar nextCal = setCurrentTimeFrom(calendar);

        if (recurrence == ReminderEntity.RECURRENCE_DAILY) {
            dt = diffTime(nextCal); // get time of today
            if (dt > 0) return dt;
            nextCal.add(Calendar.DAY_OF_MONTH, 1);
        } else if (recurrence == ReminderEntity.RECURRENCE_WEEKLY) {
            // Example: reminder on Monday (2), today Wednesday (4). step = 2, so 7 - 2 = 5 days
            // ahead. From Sunday (1), step = -1, so 1 day ahead.
            int step = nextCal.get(Calendar.DAY_OF_WEEK) - recurDay;
            if (step == 0) { // it's still today
                long t = diffTime(nextCal); // get time of today
                if (t > 0) return t;
                step = 7;
            } else {
                step = step > 0 ? 7 - step : -step;
            }
            nextCal.add(Calendar.DAY_OF_MONTH, step);
        }
        // Other recurrence values use today's time unchanged, so the result can be negative.
        return diffTime(nextCal);
    }

    public static long diffTime(Calendar calendar) {
        Calendar current = Calendar.getInstance();
        return calendar.getTimeInMillis() - current.getTimeInMillis();
    }

    /**
     * Returns today's date with the hour and minute of the given calendar. Seconds and
     * milliseconds are zeroed.
     */
    public static Calendar setCurrentTimeFrom(Calendar calendar) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
