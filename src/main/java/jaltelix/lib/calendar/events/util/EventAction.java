/*
 * Opens the device calendar app to insert, edit or view an event, and deletes events directly
 * through the CalendarContract content provider. Each intent goes through start, which lets a
 * ScheduleBaseActivity launch it for a result.
 */
package jaltelix.lib.calendar.events.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;

import jaltelix.lib.calendar.events.ScheduleBaseActivity;

import java.util.Calendar;

public class EventAction {

    public static void add(@NonNull Context context, @NonNull Calendar from) {
        long startMili = from.getTimeInMillis();
        // This changes the caller's calendar: afterwards from is one hour later. The new event
        // defaults to one hour long.
        from.add(Calendar.HOUR, 1);
        long endMili = from.getTimeInMillis();

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.ALL_DAY, false)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMili)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMili);

        start(context, intent);
    }

    public static int delete(@NonNull Context context, long eventId) {
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            // Returns the number of rows deleted. The catch turns any exception or error thrown
            // along the way into -1.
            return context.getContentResolver().delete(uri, null, null);
        } catch (Throwable ex) {
            return -1;
        }
    }

    public static void edit(@NonNull Context context, long eventId) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_EDIT).setData(uri);
        start(context, intent);
    }

    public static void view(@NonNull Context context, long eventId) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        start(context, intent);
    }

    /** A schedule screen waits for the calendar app's result, so it can reload its days. */
    private static void start(@NonNull Context context, Intent intent) {
        // A ScheduleBaseActivity starts the intent for a result. Any other context starts it
        // without waiting for one.
        if (context instanceof ScheduleBaseActivity) {
            ((ScheduleBaseActivity) context).startActivityForResult(intent);
        } else {
            context.startActivity(intent);
        }
    }

}
