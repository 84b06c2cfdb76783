package jaltelix.lib.calendar.events.data;

import android.database.Cursor;
import android.provider.CalendarContract;

import jaltelix.lib.Editor;

/**
 * Projections of the calendar table and the conversion of its rows.
 */
public final class CalendarCursorWrapper {
    /** The calendar _ID comes first: CalendarProviderAccessor reads column 0 as the id. */
    public static final String[] PROJECTION = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
    };

    public static final String[] PROJECTION_FULL = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE
    };

    /**
     * One Editor for the cursor's current row, read by {@link #PROJECTION_FULL}, keyed by column
     * name; VISIBLE becomes a boolean.
     */
    public static Editor toEditorByProjectionFull(Cursor cursor) {
        Editor editor = new Editor();
        editor.put(CalendarContract.Calendars._ID, cursor.getLong(0));
        editor.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, cursor.getString(1));
        editor.put(CalendarContract.Calendars.ACCOUNT_NAME, cursor.getString(2));
        editor.put(CalendarContract.Calendars.CALENDAR_COLOR, cursor.getInt(3));
        editor.put(CalendarContract.Calendars.VISIBLE, cursor.getInt(4) == 1);
        return editor;
    }
}
