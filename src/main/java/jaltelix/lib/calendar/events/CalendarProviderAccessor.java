package jaltelix.lib.calendar.events;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.data.CalendarCursorWrapper;
import jaltelix.lib.calendar.events.drawable.EventColor;
import jaltelix.lib.calendar.events.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes the Android calendar provider. It toggles a calendar's visibility, checks
 * calendar permissions, creates a local calendar, and lists calendars or one day's event instances
 * as Editor maps. getInstancesOfDay first calls getInstanceCalendarIds to limit its query to
 * visible calendars the user can contribute to. changeVisibleCalendar, createLocalCalendarIfEmpty
 * and getInstancesOfDay catch and log provider errors; createLocalCalendar, getCalendarList and
 * getInstanceCalendarIds let them reach the caller.
 */
public final class CalendarProviderAccessor {
	public static final String ERROR_TAG = "ERROR" + "[lib:events]";

	public static void changeVisibleCalendar(@NonNull Context mContext, Long calendarId, boolean visible) {
		// A null id returns without touching the provider. Any update failure, such as a missing
		// permission, is only logged, so callers get no sign that the change did not happen.
		if (calendarId == null)
			return;
		try {
			ContentValues values = new ContentValues();
			// The provider stores visibility as the integer 1 or 0.
			values.put(CalendarContract.Calendars.VISIBLE, visible ? 1 : 0);
			Uri updateUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId);

			mContext.getContentResolver().update(updateUri, values, null, null);
		} catch (Throwable ex) {
			Log.e(ERROR_TAG, "Error when change calendar : " + calendarId, ex);
		}
	}

	public static boolean checkSelfPermissionCalendar(ContextWrapper mContext) {
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so OR-ing the two results gives 0
		// only when both are granted: 0|0 is 0, while 0|-1 is -1. The pre-M branch uses
		// ContextCompat because Context.checkSelfPermission needs API 23.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ((mContext.checkSelfPermission(
			Manifest.permission.READ_CALENDAR) | mContext.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)) == 0)
			: ((ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.READ_CALENDAR) | ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.WRITE_CALENDAR)) == 0);
	}

	public static void createLocalCalendar(@NonNull Context mContext, @NonNull String title) {
		final String ACCOUNT_NAME = "jaltelix.lib.calendar.events";
		final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
		values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
		values.put(CalendarContract.Calendars.NAME, title);
		values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, title); // Display name in tab
		values.put(CalendarContract.Calendars.CALENDAR_COLOR, EventColor.COLOR_ACCENT); // Show color of your calendar
		values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);

		// Only a caller acting as a sync adapter, with the matching account name and type in the
		// URI, may insert into Calendars. Exceptions are not caught here.
		Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "1")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();
		mContext.getContentResolver().insert(calendarUri, values);
	}

	public static void createLocalCalendarIfEmpty(@NonNull Context mContext, @NonNull String title) {
		try {
			final String selectionClause =
				CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
			final String[] selectionArgs = {CalendarContract.ACCOUNT_TYPE_LOCAL};
			Cursor cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
				CalendarCursorWrapper.PROJECTION, selectionClause, selectionArgs, null);
			// Counts every local-type calendar, not only ones with this title. A new calendar is
			// created only when none exist. A null cursor counts as empty. The cursor is closed
			// before the insert, which may throw.
			boolean empty = (cursor == null) || (cursor.getCount() == 0);
			if (cursor != null) {
				cursor.close();
			}

			if (empty) {
				createLocalCalendar(mContext, title);
				Log.i("INFO[lib:events]", "Was create local calendar: " + title);
			}
		} catch (Throwable ex) {
			// Catches failures from both the query and createLocalCalendar, so neither is passed
			// on to the caller.
			Log.e(ERROR_TAG, "Error when local calendar: " + title, ex);
		}
	}

	/**
	 * Keeps calendars at contributor access or above, sorted by account name, and converts each
	 * row with CalendarCursorWrapper.toEditorByProjectionFull. A null cursor gives an empty list,
	 * and query exceptions reach the caller.
	 */
	public static List<Editor> getCalendarList(@NonNull Context mContext) {
		final List<Editor> resultList = new ArrayList<>();
		// Query all calendars exists in your device
		final String selectionCalendar =
			CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;
		// Order calendar items by account name
		Cursor cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
			CalendarCursorWrapper.PROJECTION_FULL, selectionCalendar, null,
			CalendarContract.Calendars.ACCOUNT_NAME + " ASC");
		if (cursor != null) {
			// Rewinds before the loop so that moveToNext starts at the first row.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				resultList.add(CalendarCursorWrapper.toEditorByProjectionFull(cursor));
			}
			cursor.close();
		}

		return resultList;
	}

	/**
	 * @param mContext : Context activity; INFO: {@link Activity}
	 * @return Set of Visible and Editable {@link CalendarContract.Calendars#_ID}
	 */
	public static Set<String> getInstanceCalendarIds(@NonNull Context mContext) {
		final Set<String> calendarIds = new HashSet<>();
		// Access to List of Selected "calendar access"
		final String selectionCalendar = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">="
			+ CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + " AND " + CalendarContract.Calendars.VISIBLE + "=1";
		Cursor cursor =
			mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, CalendarCursorWrapper.PROJECTION,
				selectionCalendar, null, null);
		// Each id is read as a string from column 0 of CalendarCursorWrapper.PROJECTION, the form
		// that the IN clause of getInstancesOfDay binds. The set drops duplicates.
		if ((cursor != null) && (cursor.getCount() != 0)) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				calendarIds.add(cursor.getString(0));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return calendarIds;
	}
	/**
	 * The instances of the day holding dayInMillis (its midnight to the next) in the calendars of
	 * {@link #getInstanceCalendarIds}, by start time, keyed as EventEditView.bind reads them plus
	 * _ID (the event), TITLE, LOCATION and DESCRIPTION. Provider errors, such as a missing
	 * permission, are logged and give an empty list.
	 */
	public static List<Editor> getInstancesOfDay(@NonNull Context mContext, long dayInMillis) {
		final List<Editor> resultList = new ArrayList<>();
		try {
			final Set<String> calendarIds = getInstanceCalendarIds(mContext);
			// With no calendars the IN clause would be empty, so the method returns before
			// querying.
			if (calendarIds.isEmpty()) {
				return resultList;
			}
			// The window starts at the day start given by stripTime and ends one calendar day
			// later. Adding DAY_OF_MONTH rather than a fixed 86,400,000 ms keeps the end on the
			// next day's start across a daylight-saving change. The Instances URI takes begin and
			// end millis as two path segments.
			Calendar day = CalendarUtils.stripTime(CalendarUtils.getCalendar(dayInMillis));
			Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
			ContentUris.appendId(builder, day.getTimeInMillis());
			day.add(Calendar.DAY_OF_MONTH, 1);
			ContentUris.appendId(builder, day.getTimeInMillis());

			final String[] projection = {
				CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
				CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.DESCRIPTION,
				CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
				CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.RRULE};
			// There is one placeholder per id, bound in set order; three ids give "IN (?,?,?)".
			Cursor cursor = mContext.getContentResolver().query(builder.build(), projection,
				CalendarContract.Instances.CALENDAR_ID + " IN (" + TextUtils.join(",", Collections.nCopies(calendarIds.size(), "?")) + ")",
				calendarIds.toArray(new String[0]), CalendarContract.Instances.BEGIN + " ASC");
			if (cursor != null) {
				// Cursor columns follow the projection order, so index 0 is EVENT_ID, and indexes
				// 4 and 5 are BEGIN and END.
				while (cursor.moveToNext()) {
					Editor event = new Editor();
					event.put("_ID", cursor.getLong(0));
					event.put("TITLE", cursor.getString(1));
					event.put("LOCATION", cursor.getString(2));
					event.put("DESCRIPTION", cursor.getString(3));
					event.put("DT_START", cursor.getLong(4));
					event.put("DT_END", cursor.getLong(5));
					// ALL_DAY comes back as 0 or 1 and is stored as a Boolean rather than the raw
					// integer.
					event.put("ALL_DAY", cursor.getInt(6) != 0);
					event.put("RRULE", cursor.getString(7));
					resultList.add(event);
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			Log.e(ERROR_TAG, "Error when read events of " + dayInMillis, ex);
		}
		return resultList;
	}
}
