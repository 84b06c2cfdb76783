/*
 * Loads the lessons that fall on one calendar day from the lesson table, reading rows through the
 * inherited query and convertCursor helpers. getLessonsOfDay moves the given time to local
 * midnight and takes that day's Calendar day of week (1 = Sunday to 7 = Saturday). It also takes
 * the next midnight as the day's end. Rows must match that day of week in RECURRENCE, must not
 * have CATEGORIES_ID 99, and come back sorted by DT_START. Every call closes the database before
 * returning.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.da.DbaAccessor;
import jaltelix.lib.da.DbaEntity;

import app.database.entity.LessonEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LessonDao extends DbaAccessor {

    public LessonDao(Context context) {
        super(new AppDatabase(context));
    }

    @Override
    public DbaEntity onCreateEntity() {
        return new LessonEntity();
    }

    public List<LessonEntity> getLessonsOfDay(long millis) {
        List<LessonEntity> result = new ArrayList<>();
        Calendar calendar = CalendarUtils.getCalendar(millis);
        CalendarUtils.setTime(calendar, 0, 0, 0);
        String dateInMillis = String.valueOf(calendar.getTimeInMillis()); // start date in millis
        String curDayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String nextDateInMillis = String.valueOf(calendar.getTimeInMillis());

        // With midnight M and next midnight N, a row matches if it starts at or before M and ends
        // after M, or if it starts strictly between M and N.
        String selection = "CATEGORIES_ID != 99"
                + " AND RECURRENCE = ?"
                + " AND ((DT_START<= ? AND DT_END> ?)"
                + " OR (DT_START> ? AND DT_START< ?))";

        try {
            Cursor cursor = query(LessonEntity.TABLE_NAME, LessonEntity.COLUMNS, selection,
                    new String[]{curDayOfWeek, dateInMillis, dateInMillis, dateInMillis, nextDateInMillis},
                    "DT_START");
            if (cursor == null) {
                // Returns the empty list; the finally block still closes the database.
                return result;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                result.add((LessonEntity) convertCursor(cursor));
            }
            cursor.close();
        } finally {
            // Runs on every exit, including the null-cursor return and an exception from query or
            // convertCursor.
            close();
        }
        return result;
    }
}
