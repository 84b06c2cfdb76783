/*
 * Wraps a calendar-provider cursor so its rows can be read by meaning. queryWritable asks for
 * calendars whose access level is at least contributor, sorted by account name. The getters read
 * columns 0 to 2 by position, which matches only while the cursor was queried with
 * PROJECTION_FULL's column order.
 */
package jaltelix.lib.calendar.events.data;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.CalendarContract;

/**
 * Cursor over the calendars the user can write to, read by
 * {@link CalendarCursorWrapper#PROJECTION_FULL}.
 */
public class CalendarCursor extends CursorWrapper {

    public CalendarCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * @return null when the provider gives no cursor
     */
    public static CalendarCursor queryWritable(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                CalendarCursorWrapper.PROJECTION_FULL,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars.ACCOUNT_NAME + " ASC");
        return cursor == null ? null : new CalendarCursor(cursor);
    }

    /**
     * Column 0 is _ID, 1 the display name and 2 the account name, as in PROJECTION_FULL.
     */
    public long getCalendarId() {
        return getLong(0);
    }

    public String getDisplayName() {
        return getString(1);
    }

    public String getAccountName() {
        return getString(2);
    }
}
