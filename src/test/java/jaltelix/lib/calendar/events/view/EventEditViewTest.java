/*
 * Exercises the event editor view and its widgets in a bare activity. It covers binding an event
 * Editor and reading the fields back, the calendar account picker filled asynchronously from the
 * calendar provider, the recurrence row, and the rules that keep the end after the start. It also
 * covers RRULE strings built and parsed by RRuleSchedule. Calendars are inserted through the
 * content resolver, permissions are granted in the tests that expect calendars to load, and each
 * asynchronous load is awaited with TestApp.waitFor before assertions. setUp gives each test a new
 * EventEditView.
 */
package jaltelix.lib.calendar.events.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.TestApp;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.RRuleSchedule;
import jaltelix.lib.calendar.events.view.widget.CalendarAccountPicker;
import jaltelix.lib.calendar.events.view.widget.RecurrenceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventEditViewTest {
    private Activity activity;
    private EventEditView view;

    @Before
    public void setUp() {
        TestApp.registerStubs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EventEditView(activity);
    }

    /**
     * month is 0-based, as in GregorianCalendar, and the time is read in the default zone.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    private static void addCalendar(String name, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name.toLowerCase() + "@school");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        TestApp.context().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    @Test
    public void boundEventReadsBackTheSame() {
        // The test that gets no calendars does not make this grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        addCalendar("Home", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        addCalendar("School", CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR);
        // Holidays is read-only, unlike the other two.
        addCalendar("Holidays", CalendarContract.Calendars.CAL_ACCESS_READ);

        Editor event = new Editor();
        event.put("ALL_DAY", false);
        event.put("DT_START", at(2027, 0, 4, 9, 30));
        event.put("DT_END", at(2027, 0, 4, 11, 0));
        event.put("RRULE", "FREQ=WEEKLY;BYDAY=MO,WE");
        view.bind(event);
        // The picker loads asynchronously, so the test waits until it has an item before choosing
        // a calendar id.
        view.loadCalendarItems();
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                return view.calendarPicker.hasItem();
            }
        });
        // Id 2 is School, the second calendar inserted and a contributor one; the label below
        // joins its display name and account name.
        view.setCalendarId(2);

        assertEquals(at(2027, 0, 4, 9, 30), view.getDtStart());
        assertEquals(at(2027, 0, 4, 11, 0), view.getDtEnd());
        assertFalse(view.isAllDay());
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE", view.getRRule());
        assertEquals(2, view.getCalendarId());
        assertEquals("School (school@school)", view.calendarPicker.getText().toString());
        assertEquals(View.VISIBLE, view.calendarPicker.getVisibility());

        // Rebinding the same Editor with changed values replaces the earlier all-day flag and
        // rule.
        event.put("ALL_DAY", true);
        event.put("RRULE", "FREQ=MONTHLY");
        view.bind(event);
        assertTrue(view.isAllDay());
        assertEquals("FREQ=MONTHLY", view.getRRule());
    }

    @Test
    public void accountPickerChoosesAmongWritableCalendars() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        addCalendar("Zoo", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // Zoo is inserted before Art, so the ids follow insertion order: Zoo is 1 and Art is 2.
        // The read-only Holidays calendar leaves only two items.
        addCalendar("Art", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        addCalendar("Holidays", CalendarContract.Calendars.CAL_ACCESS_READ);
        final CalendarAccountPicker picker = new CalendarAccountPicker(activity);
        final List<String> heard = new ArrayList<>();
        picker.setOnLoadCompleteListener(new CalendarAccountPicker.OnLoadCompleteListener() {
            @Override
            public void onLoaded() {
                heard.add("loaded");
            }
        });
        picker.loadItems();
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                return !heard.isEmpty();
            }
        });
        // ordered by account name, the first is chosen
        assertEquals(2, picker.mItems.getCount());
        assertEquals(2, picker.getCalendarId());

        // The click opens a list dialog with the same two calendars; item 1 is Zoo, which comes
        // second by account name.
        picker.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, picker.getCalendarId());
        assertEquals("Zoo (zoo@school)", picker.getText().toString());
    }

    @Test
    public void withoutCalendarsTheAccountRowIsHidden() {
        // With no permission granted and no calendar inserted, the load finds nothing, which hides
        // both the picker and its separator.
        view.loadCalendarItems();
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                return view.calendarPicker.getVisibility() == View.GONE;
            }
        });
        assertFalse(view.calendarPicker.hasItem());
        assertEquals(View.GONE, view.calendarSeparator.getVisibility());
    }

    @Test
    public void iconIdZeroClearsTheRowsIcon() {
        view.setLocationIcon(R.drawable.ic_sm_location);
        assertNotNull(view.locationView.getCompoundDrawables()[0]);
        // A resource id of 0 removes the start drawable instead of loading one.
        view.setLocationIcon(0);
        assertNull(view.locationView.getCompoundDrawables()[0]);
    }

    @Test
    public void recurrenceRowShowsDaysForWeeklyAndTellsEachChange() {
        RecurrenceView recurrence = view.recurrenceView;
        final List<Integer> heard = new ArrayList<>();
        recurrence.setOnRecurrenceChangeListener(new RecurrenceView.OnRecurrenceChangeListener() {
            @Override
            public void onRecurrenceChange(int index) {
                heard.add(index);
            }
        });
        // a Thursday
        recurrence.setTimeInMillis(at(2027, 0, 7, 8, 0), at(2027, 0, 7, 9, 0));
        // Opening the repeat row and picking the weekly item calls the listener once, shows the
        // day selector and checks only the start's weekday.
        recurrence.repeatRow.selectedView.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(RRuleSchedule.INDEX_WEEKLY);

        assertEquals(Arrays.asList(RRuleSchedule.INDEX_WEEKLY), heard);
        assertEquals(View.VISIBLE, recurrence.weeklySelector.getVisibility());
        assertEquals(Arrays.asList(Calendar.THURSDAY), recurrence.getDayOfWeekChecked());
        assertEquals("Weekly", recurrence.repeatRow.selectedView.getText().toString());

        // Checked days come back in the selector's own order, starting on Monday, not in the order
        // passed, so Sunday comes last. This call also notifies the listener, which adds the 2
        // seen in heard below.
        recurrence.setRecurrenceIndex(2, Arrays.asList(Calendar.SUNDAY, Calendar.TUESDAY));
        assertEquals(Arrays.asList(Calendar.TUESDAY, Calendar.SUNDAY), recurrence.getDayOfWeekChecked());

        // Switching to daily hides the day selector and adds INDEX_DAILY, which is 1, making heard
        // 2, 2, 1.
        recurrence.setRecurrenceIndex(RRuleSchedule.INDEX_DAILY);
        assertEquals(View.GONE, recurrence.weeklySelector.getVisibility());
        assertEquals(Arrays.asList(2, 2, 1), heard);
    }

    @Test
    public void dateTimeChangeKeepsEndAfterStart() {
        // start moved past the end: the end follows an hour later
        Calendar start = new GregorianCalendar(2027, 0, 4, 10, 0);
        // true marks the start as the side that changed: the start at 10:00 against an end at 9:00
        // pushes the end to 11:00.
        view.onDateTimeChangeSet(true, start, new GregorianCalendar(2027, 0, 4, 9, 0));
        assertEquals(at(2027, 0, 4, 11, 0), view.getDtEnd());

        // end moved before the start: the start goes an hour before it
        view.onDateTimeChangeSet(false, new GregorianCalendar(2027, 0, 4, 10, 0),
                new GregorianCalendar(2027, 0, 4, 8, 0));
        assertEquals(at(2027, 0, 4, 7, 0), view.getDtStart());

        // end on a later day but earlier in the day: it takes the start's time plus an hour
        view.onDateTimeChangeSet(true, new GregorianCalendar(2027, 0, 4, 14, 30),
                new GregorianCalendar(2027, 0, 5, 9, 0));
        assertEquals(at(2027, 0, 5, 15, 30), view.getDtEnd());

        // an ordered range is left as it is
        view.setDateTime(at(2027, 0, 4, 9, 0), at(2027, 0, 4, 10, 0));
        view.onDateTimeChangeSet(true, new GregorianCalendar(2027, 0, 4, 9, 0),
                new GregorianCalendar(2027, 0, 4, 10, 0));
        assertEquals(at(2027, 0, 4, 9, 0), view.getDtStart());
        assertEquals(at(2027, 0, 4, 10, 0), view.getDtEnd());
    }

    @Test
    public void rruleParsingAndBuilding() {
        // Day codes map to Calendar constants, so MO is 2 and FR is 6. Unknown codes such as XX
        // are dropped, and a rule without BYDAY gives null.
        assertEquals(Arrays.asList(2, 6), RRuleSchedule.getBydays("FREQ=WEEKLY;UNTIL=20270101T230000Z;BYDAY=MO,FR"));
        assertEquals(Arrays.asList(1), RRuleSchedule.getBydays("FREQ=WEEKLY;BYDAY=SU,XX"));
        assertNull(RRuleSchedule.getBydays("FREQ=DAILY"));

        long day = at(2027, 5, 30, 10, 0);
        // The UNTIL part is derived from the given time, and the weekday numbers become codes: 2
        // and 4 give MO,WE.
        assertEquals("FREQ=WEEKLY;UNTIL=20270630T230000Z;BYDAY=MO,WE",
                RRuleSchedule.createByWeekly(day, Arrays.asList(2, 4)));
        // An empty weekday list gives an empty rule rather than one without BYDAY.
        assertEquals("", RRuleSchedule.createByWeekly(day, new ArrayList<Integer>()));
        assertEquals("FREQ=DAILY;UNTIL=20270630T230000Z", RRuleSchedule.createByDaily(day));
        assertEquals(";BYDAY=SA", RRuleSchedule.getByDay(Arrays.asList(7)));
        assertEquals("", RRuleSchedule.getByDay(null));
        assertEquals("FREQ=YEARLY", RRuleSchedule.getFreqString(RRuleSchedule.INDEX_YEARLY));
        // Index 0 gives no FREQ at all, only an empty string.
        assertEquals("", RRuleSchedule.getFreqString(0));
    }
}
