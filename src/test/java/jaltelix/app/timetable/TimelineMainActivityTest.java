/*
 * Robolectric tests that open the app through its launcher intent, then drive the timetable screen
 * as a user would and check both what the day panels show and what LessonDao stores. Day times
 * come from day(offset) and must equal the adapter's item times exactly, because panels are found
 * through adapter.getPosition(day). Lesson data reaches a panel asynchronously, so shown() and
 * rowOf() first wait for that day's data list. Lessons are added either through the editor dialog
 * or straight through LessonDao followed by a refresh.
 */
package jaltelix.app.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import jaltelix.app.timetable.view.LessonEditView;
import jaltelix.lib.calendar.events.adapter.ScheduleAdapter;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.calendar.events.view.ScheduleView;
import jaltelix.lib.calendar.events.view.events.EventRow;

import app.database.AppDatabase;
import app.database.LessonDao;
import app.database.entity.LessonEntity;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TimelineMainActivityTest {
    /**
     * Kept so the go-to-date test can recreate the screen; after a recreate, the activity field
     * must point at the new instance.
     */
    private ActivityController<Activity> controller;
    private TimelineMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Registered before launch so that it is in place from the activity's first lifecycle
        // call.
        TestApp.registerStubs();
        controller = TestApp.launch();
        // The cast needs the launcher intent to resolve to TimelineMainActivity.
        activity = (TimelineMainActivity) controller.get();
    }

    /**
     * Starts from CalendarUtils.today() and moves by whole days; DAY_OF_MONTH arithmetic rolls
     * over month and year ends, so day(-90) lands about three months back on the right date.
     */
    private static long day(int offset) {
        Calendar calendar = CalendarUtils.getCalendar(CalendarUtils.today());
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    private ScheduleAdapterView panel(long day) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // days currently on screen can be read.
        ScheduleView.ScheduleViewHolder holder = (ScheduleView.ScheduleViewHolder)
                activity.scheduleView.findViewHolderForAdapterPosition(activity.adapter.getPosition(day));
        return holder.mAdapterView;
    }

    /** The subjects a day's panel shows, once its lessons are loaded. */
    private List<String> shown(final long day) {
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                // A null list means the day is still loading; an empty list counts as loaded,
                // which is why a day without lessons still passes.
                return activity.adapter.getItem(activity.adapter.getPosition(day)).getDataList() != null;
            }
        });
        // Collects every visible non-empty TextView in the panel, labels included, so callers
        // check with contains() rather than equality.
        return TestApp.texts(panel(day));
    }

    private LessonEditView editorOf(AlertDialog dialog) {
        // The dialog's custom view sits in the android.R.id.custom frame; the lesson editor is its
        // first child.
        return (LessonEditView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    private AlertDialog openNewLesson(long day, String subject) {
        // The panel's options button opens the new-lesson dialog for that day, which then becomes
        // the latest dialog.
        panel(day).optionsMenu.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editorOf(dialog).setTitle(subject);
        return dialog;
    }

    private void save(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // dialog or the panels.
        TestApp.idle();
    }

    private EventRow rowOf(long day) {
        shown(day);
        // Takes the first child of the panel's content as a lesson row, so the day must already
        // have a stored lesson.
        return (EventRow) ((ViewGroup) panel(day).contentView).getChildAt(0);
    }

    private void choose(EventRow row, int itemId) {
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never tapped; its listener is called directly with the chosen item, as a
        // tap on that entry would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private LessonEntity storedLesson(String subject) {
        LessonEntity lesson = new LessonEntity();
        lesson.put("_ID", 42L);
        lesson.put("SUBJECT", subject);
        lesson.put("TEACHER", "Ms Tran");
        // Starts today at 08:00 and ends 60 days later at 09:00, which yields the 08:00 - 09:00
        // time range and a date range that covers day(7).
        lesson.put("DT_START", day(0) + 8 * 3600000L);
        lesson.put("DT_END", day(60) + 9 * 3600000L);
        lesson.put("RECURRENCE", CalendarUtils.getCalendar(day(0)).get(Calendar.DAY_OF_WEEK));
        lesson.put("CATEGORIES_ID", 0);
        lesson.put("COLOR", 0);
        // The lesson bypasses the screen, so refresh() is what makes the panels load it.
        new LessonDao(activity).insert(lesson);
        activity.scheduleView.refresh();
        return lesson;
    }

    @Test
    public void launcherOpensTheTimetableAroundToday() {
        Toolbar toolbar = activity.findViewById(R.id.id_toolbar);
        assertEquals("Timetable", toolbar.getTitle().toString());
        assertNotNull(activity.mNavigation);
        ScheduleAdapter adapter = activity.adapter;
        // The adapter opens centred on today: with 2001 items, position 2001 / 2 = 1000 must hold
        // today's time.
        assertEquals(CalendarUtils.today(), adapter.getItem(adapter.getItemCount() / 2).getTimeInMillis());
        assertTrue(shown(day(0)).contains("No lessons"));
    }

    @Test
    public void addedLessonShowsOnEachWeekdayChecked() {
        AlertDialog dialog = openNewLesson(day(0), "Maths");
        // the repeat summary follows the picked times
        LessonEditView editor = editorOf(dialog);
        // The two calls set the start to 09:00 and the end to 10:30; the summary must follow both.
        editor.timeSelector.onRangeTimeSet(true, 9, 0, 0, 0);
        editor.timeSelector.onRangeTimeSet(false, 0, 0, 10, 30);
        String summary = editor.repeatView.infoView.getText().toString();
        assertTrue(summary, summary.matches("Every \\w+, 09:00 - 10:30, from .*"));
        int dayAfterNext = CalendarUtils.getCalendar(day(2)).get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2, while the row runs Monday first at index 0 and
        // Sunday last at 6; e.g. a Wednesday (4) maps to 4 - 2 = 2.
        CheckBox box = (CheckBox) editorOf(dialog).repeatView.daySelector.rowCheckBox
                .getChildAt(dayAfterNext == Calendar.SUNDAY ? 6 : dayAfterNext - 2);
        box.performClick();
        save(dialog);

        // A valid save closes the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(shown(day(0)).contains("Maths"));
        assertTrue(shown(day(2)).contains("Maths"));
        // Maths shows on today although only the day-after-next box was clicked, so today's
        // weekday starts checked; tomorrow was never checked and stays free.
        assertFalse(shown(day(1)).contains("Maths"));
    }

    @Test
    public void emptySubjectIsRefusedAndNothingIsStored() {
        AlertDialog dialog = openNewLesson(day(0), "");
        save(dialog);

        // A refused save leaves the dialog open so the user can correct it.
        assertTrue(dialog.isShowing());
        assertEquals("Subject is required.", ShadowToast.getTextOfLatestToast());
        assertTrue(new LessonDao(activity).getLessonsOfDay(day(0)).isEmpty());
    }

    @Test
    public void editChangesTheLessonInPlace() {
        storedLesson("Physics");
        choose(rowOf(day(0)), R.id.id_menu_action_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LessonEditView editor = editorOf(dialog);
        assertEquals("Physics", editor.getTitle().toString());
        // The stored lesson has one weekday, and the editor opens with its single-selection flag
        // set.
        assertTrue(editor.repeatView.daySelector.mSingleSelected);
        editor.setTitle("Chemistry");
        save(dialog);

        assertTrue(shown(day(0)).contains("Chemistry"));
        // A week later falls on the same weekday; one row there with the new subject shows the
        // edit replaced the lesson instead of adding a second one.
        List<LessonEntity> lessons = new LessonDao(activity).getLessonsOfDay(day(7));
        assertEquals(1, lessons.size());
        assertEquals("Chemistry", lessons.get(0).getString("SUBJECT"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheLesson() {
        storedLesson("History");
        choose(rowOf(day(0)), R.id.id_menu_action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the confirmation is open, the lesson is still shown.
        assertTrue(shown(day(0)).contains("History"));

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(shown(day(0)).contains("History"));
        assertTrue(new LessonDao(activity).getLessonsOfDay(day(0)).isEmpty());
    }

    @Test
    public void lessonOpensItsViewWhichCloses() {
        storedLesson("Biology");
        rowOf(day(0)).performClick();
        // Robolectric records the started intent without starting anything, so the test builds
        // TimelineViewActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimelineViewActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<TimelineViewActivity> controller =
                Robolectric.buildActivity(TimelineViewActivity.class, intent).setup();
        // The view screen shows an AlertDialog during setup, and its positive button is expected
        // to finish the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = TestApp.texts(controller.get().viewLayout);
        assertTrue(texts.contains("Biology"));
        assertTrue(texts.contains("Ms Tran"));
        assertTrue(texts.contains("08:00 - 09:00"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void goToDateScrollsToThatDayWhichStaysAfterARecreate() {
        Toolbar toolbar = activity.findViewById(R.id.id_toolbar);
        // The toolbar's go-to item opens a DatePickerDialog.
        toolbar.getMenu().performIdentifierAction(R.id.id_menu_action_goto, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog);

        final long target = day(-90);
        Calendar date = CalendarUtils.getCalendar(target);
        ((DatePickerDialog) picker).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) picker).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        // Advances the main looper through 100 frames of 16 ms, 1.6 s in all, so that the scroll
        // to the picked day can finish.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        LinearLayoutManager manager = (LinearLayoutManager) activity.scheduleView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        assertEquals(target, activity.adapter.getItem(first).getTimeInMillis());

        // a rotation recreates the screen at the same day
        activity = (TimelineMainActivity) controller.recreate().get();
        TestApp.idle();
        manager = (LinearLayoutManager) activity.scheduleView.getLayoutManager();
        assertEquals(first, manager.findFirstVisibleItemPosition());
        assertEquals(target, activity.adapter.getItem(first).getTimeInMillis());
        // The restored panel loads its data again, and the day 90 days back has no lessons.
        assertTrue(shown(target).contains("No lessons"));
    }

    private static LessonEntity lesson(long id, int dayOfWeek, long start, long end) {
        LessonEntity lesson = new LessonEntity();
        lesson.put("_ID", id);
        lesson.put("SUBJECT", "L" + id);
        lesson.put("DT_START", start);
        lesson.put("DT_END", end);
        lesson.put("RECURRENCE", dayOfWeek);
        lesson.put("CATEGORIES_ID", 0);
        lesson.put("COLOR", 0);
        return lesson;
    }

    @Test
    public void lessonsOfADayFollowTheirWeekdayAndDateRange() {
        long monday = day(0);
        // Steps forward a day at a time to the next Monday, or keeps today if it already is one:
        // at most six steps.
        while (CalendarUtils.getCalendar(monday).get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            Calendar c = CalendarUtils.getCalendar(monday);
            c.add(Calendar.DAY_OF_MONTH, 1);
            monday = c.getTimeInMillis();
        }
        long hour = 3600000L;
        LessonDao dao = new LessonDao(activity);
        // running since an earlier Monday, starting later that Monday, at 10:00 and 08:00
        dao.insert(lesson(1, Calendar.MONDAY, monday - 7 * 24 * hour + 10 * hour, monday + 30 * 24 * hour));
        dao.insert(lesson(2, Calendar.MONDAY, monday + 8 * hour, monday + 30 * 24 * hour));
        // another weekday; ended before that Monday; starting after it
        dao.insert(lesson(3, Calendar.TUESDAY, monday - 7 * 24 * hour, monday + 30 * 24 * hour));
        // Lesson 4 ended the day before, and lesson 5 starts a week later; along with the Tuesday
        // lesson, all three stay out.
        dao.insert(lesson(4, Calendar.MONDAY, monday - 14 * 24 * hour, monday - 24 * hour));
        dao.insert(lesson(5, Calendar.MONDAY, monday + 7 * 24 * hour, monday + 30 * 24 * hour));

        // Queried at 15:00 on that Monday, within the date ranges of lessons 1 and 2 only.
        List<LessonEntity> lessons = dao.getLessonsOfDay(monday + 15 * hour);
        assertEquals(2, lessons.size());
        // ordered by DT_START, which is the older lesson first
        assertEquals("L1", lessons.get(0).getString("SUBJECT"));
        // Lesson 2 is earlier by time of day, yet it comes second, so the order is by full
        // timestamp and not by hour.
        assertEquals("L2", lessons.get(1).getString("SUBJECT"));

        // an upgraded database has a lesson table again
        AppDatabase database = new AppDatabase(activity);
        // Upgrading from version 1 to 2 must leave a queryable table, and no lesson rows remain.
        database.onUpgrade(database.getWritableDatabase(), 1, 2);
        database.close();
        assertTrue(dao.getLessonsOfDay(monday).isEmpty());
    }
}
