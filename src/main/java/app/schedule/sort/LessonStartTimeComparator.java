/*
 * Orders editors by the time of day of their DT_START, formatted with formatHHmm and compared as
 * strings. The date part does not take part, and a missing DT_START counts as 0.
 */
package app.schedule.sort;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;

import java.util.Comparator;

public class LessonStartTimeComparator<E extends Editor> implements Comparator<E> {

    @Override
    public int compare(E lhs, E rhs) {
        long millisLeft = lhs.getLong("DT_START", 0);
        long millisRight = rhs.getLong("DT_START", 0);
        String timeLeft = ScheduleFormatter.formatHHmm(millisLeft);
        String timeRight = ScheduleFormatter.formatHHmm(millisRight);
        return timeLeft.compareTo(timeRight);
    }
}
