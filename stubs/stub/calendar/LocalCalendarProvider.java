/*
 * Stand-in for the system calendar provider (another program, not part of this app): a
 * ContentProvider for CalendarContract.AUTHORITY over an in-memory SQLite database. It serves the
 * calendars, events and instances URIs the app uses. An event's only instance is the event
 * itself when it overlaps the asked range: no repeat rule is expanded. Like the real provider it
 * refuses callers without READ_CALENDAR / WRITE_CALENDAR. The start class and the tests register
 * it with Robolectric; the app itself never names it.
 */
package stub.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import static android.provider.CalendarContract.AUTHORITY;

public class LocalCalendarProvider extends ContentProvider {
    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int INSTANCES = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    /** Each event as its own instance, with the Instances column names. */
    private static final String INSTANCES_TABLE = "(SELECT " + Events._ID + ", "
            + Events._ID + " AS " + Instances.EVENT_ID + ", " + Events.CALENDAR_ID + ", "
            + Events.TITLE + ", " + Events.EVENT_LOCATION + ", " + Events.DESCRIPTION + ", "
            + Events.DTSTART + " AS " + Instances.BEGIN + ", " + Events.DTEND + " AS " + Instances.END + ", "
            + Events.ALL_DAY + ", " + Events.RRULE + " FROM Events)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (" + Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.ACCOUNT_TYPE + " TEXT, "
                        + Calendars.NAME + " TEXT, " + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                        + Calendars.CALENDAR_COLOR + " INTEGER, " + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, "
                        + Calendars.OWNER_ACCOUNT + " TEXT, " + Calendars.VISIBLE + " INTEGER NOT NULL DEFAULT 1)");
                db.execSQL("CREATE TABLE Events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + " TEXT, "
                        + Events.EVENT_LOCATION + " TEXT, " + Events.DESCRIPTION + " TEXT, "
                        + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
                        + Events.ALL_DAY + " INTEGER NOT NULL DEFAULT 0, " + Events.RRULE + " TEXT, "
                        + Events.EVENT_TIMEZONE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private void enforce(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    private static String table(int match) {
        if (match == CALENDARS || match == CALENDAR_ID) return "Calendars";
        if (match == EVENTS || match == EVENT_ID) return "Events";
        throw new IllegalArgumentException("Unknown URI");
    }

    /** The caller's selection narrowed by a condition whose arguments come first. */
    private static String where(String condition, String selection) {
        return selection == null ? condition : condition + " AND (" + selection + ")";
    }

    private static String[] args(String[] selectionArgs, String... first) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[first.length + extra];
        System.arraycopy(first, 0, all, 0, first.length);
        if (extra > 0) System.arraycopy(selectionArgs, 0, all, first.length, extra);
        return all;
    }

    private static boolean byId(int match) {
        return match == CALENDAR_ID || match == EVENT_ID;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        enforce(Manifest.permission.READ_CALENDAR);
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Each instance row's _id here is its event's own id, while the real provider gives every
        // instance an _id of its own.
        if (match == INSTANCES) {
            // instances/when/BEGIN/END: events that start before END and end after BEGIN
            return db.query(INSTANCES_TABLE, projection, where(Instances.BEGIN + "<? AND " + Instances.END + ">?", selection),
                    args(selectionArgs, uri.getPathSegments().get(3), uri.getPathSegments().get(2)), null, null, sortOrder);
        }
        if (byId(match)) {
            return db.query(table(match), projection, where("_id=?", selection),
                    args(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
        }
        return db.query(table(match), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        // Values are stored as given: unlike the real provider, which rejects an event lacking a
        // start time, calendar or time zone, this stub checks no required columns.
        long id = helper.getWritableDatabase().insert(table(MATCHER.match(uri)), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        int match = MATCHER.match(uri);
        if (byId(match)) {
            return helper.getWritableDatabase().update(table(match), values, where("_id=?", selection),
                    args(selectionArgs, uri.getLastPathSegment()));
        }
        return helper.getWritableDatabase().update(table(match), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        int match = MATCHER.match(uri);
        if (byId(match)) {
            return helper.getWritableDatabase().delete(table(match), where("_id=?", selection),
                    args(selectionArgs, uri.getLastPathSegment()));
        }
        return helper.getWritableDatabase().delete(table(match), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, where the real provider returns a MIME type for each URI it
        // matches.
        return null;
    }
}
