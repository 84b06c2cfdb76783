/*
 * Robolectric tests of the events screen, driving the calendar provider through the content
 * resolver. Helpers insert calendars and events, open the activity, and wait until a day's
 * schedule panel has loaded before reading its texts. The tests cover creating the local calendar
 * once, which events a day shows, hiding a calendar, the intents for add, view and edit, deleting
 * after a confirmation, denied permission, and the day query of CalendarProviderAccessor. grant
 * must come before open where access is needed; without it, opening asks for permission, as the
 * denied test checks.
 */
package jaltelix.app.timetable;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.CalendarProviderAccessor;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.view.CalendarSelectionView;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.calendar.events.view.ScheduleView;
import jaltelix.lib.calendar.events.view.events.EventRow;
import jaltelix.lib.calendar.events.view.ui.CalendarSwitchCompound;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets the recycler lay out more day panels at once; loaded reads a panel through
 * findViewHolderForAdapterPosition, which gives a holder only for laid-out positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EventMainActivityTest {
    /**
     * One hour in milliseconds; e.g. day(0) + 10 * HOUR is 10:00 today.
     */
    private static final long HOUR = 3600000L;
    private ContentResolver resolver;
    private EventMainActivity activity;

    @Before
    public void setUp() {
        TestApp.registerStubs();
        resolver = TestApp.context().getContentResolver();
    }

    private void grant() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private void open() {
        activity = Robolectric.buildActivity(EventMainActivity.class).setup().get();
        TestApp.idle();
    }

    /**
     * Midnight of today moved by whole days with Calendar.add, so local midnight holds across a
     * daylight-saving change; e.g. day(1) is tomorrow at 00:00 and day(-1) yesterday at 00:00.
     */
    private static long day(int offset) {
        Calendar calendar = CalendarUtils.getCalendar(CalendarUtils.today());
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    private long calendar(String name, int visible, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name + "@school");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "school");
        values.put(CalendarContract.Calendars.VISIBLE, visible);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        return ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    private long event(long calendarId, String title, long start, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        // The location is derived from the title, so a test can assert e.g. "Concert hall".
        values.put(CalendarContract.Events.EVENT_LOCATION, title + " hall");
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        return ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, values));
    }

    private ScheduleAdapterView panel(final long day) {
        // refresh is called first so that events inserted after the activity opened are read;
        // loaded alone only waits.
        activity.scheduleView.refresh();
        return loaded(day);
    }

    /** The day's panel once its events are loaded, without asking for a reload. */
    private ScheduleAdapterView loaded(final long day) {
        // A day counts as loaded once its item's data list is no longer null.
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                return activity.adapter.getItem(activity.adapter.getPosition(day)).getDataList() != null;
            }
        });
        return ((ScheduleView.ScheduleViewHolder) activity.scheduleView
                .findViewHolderForAdapterPosition(activity.adapter.getPosition(day))).mAdapterView;
    }

    private long localCalendar() {
        // Exactly one calendar of the local account type must exist; the assertion fails on none
        // and on duplicates.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{"_id"},
                CalendarContract.Calendars.ACCOUNT_TYPE + "=?", new String[]{CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    private EventRow firstRow(long day) {
        // The tests that use this insert only one event on the day, so the first child is that
        // event's row.
        return (EventRow) ((ViewGroup) panel(day).contentView).getChildAt(0);
    }

    private void choose(EventRow row, int itemId) {
        // A long click opens the row's popup menu; the item is then clicked through the shadow's
        // listener, as a tap would do.
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void grantedPermissionCreatesTheLocalCalendarOnce() {
        grant();
        open();
        long id = localCalendar();
        // A second start must reuse the local calendar; localCalendar would fail if another were
        // added.
        open();
        assertEquals(id, localCalendar());
        assertTrue(TestApp.texts(panel(day(0))).contains("No events"));
    }

    @Test
    public void aDayShowsItsOwnEventsFromVisibleCalendarsOnly() {
        grant();
        open();
        long local = localCalendar();
        // VISIBLE 0, so its event at noon today must stay off the panel even though it falls on
        // the day.
        long hidden = calendar("Hidden", 0, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        event(local, "Concert", day(0) + 10 * HOUR, day(0) + 11 * HOUR);
        event(local, "Match", day(1) + 10 * HOUR, day(1) + 11 * HOUR);
        event(hidden, "Secret", day(0) + 12 * HOUR, day(0) + 13 * HOUR);

        List<String> today = TestApp.texts(panel(day(0)));
        assertTrue(today.contains("Concert"));
        assertTrue(today.contains("Concert hall"));
        assertTrue(today.contains("10:00"));
        // Match is tomorrow, so it shows on day(1)'s panel only.
        assertFalse(today.contains("Match"));
        assertFalse(today.contains("Secret"));
        assertTrue(TestApp.texts(panel(day(1))).contains("Match"));
    }

    @Test
    public void hidingACalendarRemovesItsEvents() {
        grant();
        open();
        event(localCalendar(), "Concert", day(0) + 10 * HOUR, day(0) + 11 * HOUR);
        assertTrue(TestApp.texts(panel(day(0))).contains("Concert"));

        Toolbar toolbar = activity.findViewById(R.id.id_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.id_menu_action_calendars, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final RecyclerView list = (CalendarSelectionView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The calendar list fills in after the dialog opens, so the test waits for its single row,
        // the local calendar named Timetable.
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() == 1;
            }
        });
        CalendarSwitchCompound row = (CalendarSwitchCompound) list.getChildAt(0);
        assertTrue(TestApp.texts(row).contains("Timetable"));
        assertTrue(row.isChecked());
        // The switch turns the calendar off; the positive button then applies the change.
        row.switchView.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertFalse(TestApp.texts(panel(day(0))).contains("Concert"));
        // With its only calendar hidden, no calendar ids are left for the instance query.
        assertTrue(CalendarProviderAccessor.getInstanceCalendarIds(activity).isEmpty());
    }

    @Test
    public void addViewAndEditOpenTheCalendarApp() {
        grant();
        open();
        long id = event(localCalendar(), "Concert", day(0) + 10 * HOUR, day(0) + 11 * HOUR);

        panel(day(1)).optionsMenu.performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        long begin = add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // The insert intent's begin falls on the tapped day, day(1), and its end is one hour
        // later.
        assertEquals(day(1), CalendarUtils.stripTime(CalendarUtils.getCalendar(begin)).getTimeInMillis());
        assertEquals(begin + HOUR, add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // back from the calendar app, the day shows the event saved there
        event(localCalendar(), "Picnic", day(1) + 9 * HOUR, day(1) + 10 * HOUR);
        // loaded, not panel, follows, so the reload that shows Picnic has to come from this
        // RESULT_OK.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(TestApp.texts(loaded(day(1))).contains("Picnic"));

        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        firstRow(day(0)).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());

        choose(firstRow(day(0)), R.id.id_menu_action_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(uri, edit.getData());
    }

    @Test
    public void deleteAsksThenRemovesTheEvent() {
        grant();
        open();
        event(localCalendar(), "Concert", day(0) + 10 * HOUR, day(0) + 11 * HOUR);
        choose(firstRow(day(0)), R.id.id_menu_action_delete);
        // Before the confirmation the event is still listed.
        assertTrue(TestApp.texts(panel(day(0))).contains("Concert"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(TestApp.texts(panel(day(0))).contains("Concert"));
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        // The event is gone from the provider too, not only from the panel.
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void deniedPermissionShowsTheWarningAndEmptyDays() {
        // Without grant, opening requests the calendar permissions with the activity's request
        // code.
        open();
        assertEquals(EventMainActivity.REQUEST_CODE_CALENDAR_PERMISSION,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(EventMainActivity.REQUEST_CODE_CALENDAR_PERMISSION,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("Without calendar access no events can be shown.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(panel(day(0))).contains("No events"));
    }

    @Test
    public void dayQueryRules() {
        grant();
        long school = calendar("School", 1, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        long readOnly = calendar("Holidays", 1, CalendarContract.Calendars.CAL_ACCESS_READ);
        // Overnight runs from 22:00 yesterday to 02:00 today and overlaps today; EndsAtMidnight
        // ends exactly at today's 00:00 and Tomorrow starts at tomorrow's 00:00, so both only
        // touch the day's edges; Holiday sits in a read-only calendar.
        event(school, "Overnight", day(-1) + 22 * HOUR, day(0) + 2 * HOUR);
        event(school, "Morning", day(0) + 9 * HOUR, day(0) + 10 * HOUR);
        event(school, "EndsAtMidnight", day(-1) + 20 * HOUR, day(0));
        event(school, "Tomorrow", day(1), day(1) + HOUR);
        event(readOnly, "Holiday", day(0) + 9 * HOUR, day(0) + 10 * HOUR);

        // Any time within the day selects it: 15:00 today gives only Overnight and Morning, in
        // order of start.
        List<Editor> events = CalendarProviderAccessor.getInstancesOfDay(TestApp.context(), day(0) + 15 * HOUR);
        assertEquals(2, events.size());
        assertEquals("Overnight", events.get(0).getString("TITLE"));
        assertEquals("Morning", events.get(1).getString("TITLE"));
        assertEquals(day(0) + 9 * HOUR, events.get(1).getLong("DT_START", 0));
        assertEquals(day(0) + 10 * HOUR, events.get(1).getLong("DT_END", 0));
        assertEquals(false, events.get(1).getBoolean("ALL_DAY"));
        assertEquals("Morning hall", events.get(1).getString("LOCATION"));

        // without calendar access the provider refuses, and the day is empty
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR);
        assertTrue(CalendarProviderAccessor.getInstancesOfDay(TestApp.context(), day(0)).isEmpty());
    }
}
