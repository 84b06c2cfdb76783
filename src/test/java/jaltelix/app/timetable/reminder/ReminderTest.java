/*
 * Robolectric tests of the reminder feature: the list screen, the editor screen, the alarm and
 * boot receivers, and the rules for alarm times and visibility. Reminders are built by reminder(),
 * which fills the columns and derives VISIBLE through calcVisible(), then stored with
 * ReminderAccessor, whose returned id is written back as RID. Screens load their rows
 * asynchronously, so openList() and waitForRows() pump the main looper until the adapter count and
 * the laid-out row count both match. Alarms and notifications are read from Robolectric's shadow
 * AlarmManager and NotificationManager, and the boot receiver's state from the package manager.
 */
package jaltelix.app.timetable.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.TestApp;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.support.reminder.AlarmUtils;
import jaltelix.support.reminder.ReminderBaseAdapter;
import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;
import jaltelix.support.reminder.view.ReminderRowAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets every list row be laid out at once, which waitForRows needs because it
 * compares the RecyclerView's child count with the expected count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ReminderTest {
    /**
     * One hour in milliseconds; test times are now plus or minus multiples of it.
     */
    private static final long HOUR = 3600000L;
    private Context context;
    /**
     * Shadow of the app's AlarmManager, read to see which alarms the code under test has set or
     * cancelled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = TestApp.context();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * calcVisible() runs after DATE_TIME and RECURRENCE are set because VISIBLE depends on both: a
     * past one-shot gets false, and a past repeating one gets true.
     */
    private static ReminderEntity reminder(String title, long time, int recurrence) {
        ReminderEntity entity = new ReminderEntity();
        entity.put("TITLE", title);
        entity.put("DESCRIPTION", title + " notes");
        entity.put("DATE_TIME", time);
        entity.put("COLOR", 0);
        entity.put("RECURRENCE", recurrence);
        entity.calcVisible();
        return entity;
    }

    private int store(ReminderEntity entity) {
        // The accessor returns a long id, which is narrowed to the int that alarms and
        // notifications are keyed by.
        int rid = (int) new ReminderAccessor(context).insert(entity);
        // Storing RID on the entity lets later calls in a test use it, such as setting the alarm
        // that a delete must cancel.
        entity.put("RID", rid);
        return rid;
    }

    private ReminderMainActivity openList() {
        final ReminderMainActivity activity = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        // Waits for as many rows as the database holds, so every row can be read through row()
        // right away.
        waitForRows(activity, new ReminderAccessor(context).selectAll().size());
        return activity;
    }

    private static void waitForRows(final ReminderMainActivity activity, final int count) {
        TestApp.waitFor(new TestApp.Condition() {
            @Override
            public boolean holds() {
                RecyclerView list = activity.findViewById(R.id.id_reminder_view);
                // The adapter count alone is not enough; row() reads laid-out children by index,
                // so those children must exist as well.
                return activity.adapter.getItemCount() == count && list.getChildCount() == count;
            }
        });
    }

    private static ReminderRowAdapter row(ReminderMainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.id_reminder_view);
        // Each item view wraps the row, and the ReminderRowAdapter is its first child.
        return (ReminderRowAdapter) ((android.view.ViewGroup) list.getChildAt(position)).getChildAt(0);
    }

    private static void chooseFromOptions(ReminderMainActivity activity, int position, int itemId) {
        // The row's options button opens the popup; the listener is then called with the chosen
        // item, as a tap would do.
        row(activity, position).optionsMenu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static void selectToolbarItem(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.id_toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Confirms whatever AlertDialog was shown last, then runs the work the click posted.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private boolean bootReceiverEnabled() {
        // An untouched component reads as DEFAULT, not ENABLED, so this is true only after the app
        // has enabled the receiver.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, BootReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void listShowsRemindersWithRepeatAndExpiredOnesStruck() {
        long now = System.currentTimeMillis();
        store(reminder("Exam", now + 24 * HOUR, 0));
        store(reminder("Gym", now + HOUR, 1));
        store(reminder("Choir", now + 2 * HOUR, 2));
        store(reminder("Old", now - 24 * HOUR, 0));
        ReminderMainActivity activity = openList();

        List<String> texts = TestApp.texts(activity.findViewById(R.id.id_reminder_view));
        assertTrue(texts.contains("Exam"));
        assertTrue(texts.contains("Exam notes"));
        // Gym's recurrence 1 reads as daily, while Choir's recurrence 2 ends in the weekday of its
        // time, formatted as below.
        assertTrue(texts.contains("Repeats every day"));
        Calendar choir = Calendar.getInstance();
        choir.setTimeInMillis(now + 2 * HOUR);
        assertTrue(texts.contains("Repeats every " + ScheduleFormatter.getDayOfWeek(choir, ScheduleFormatter.LOCALE_VN)));
        // Row 3 is Old, a past one-shot that is not visible, and its title carries exactly one
        // strikethrough span.
        Spanned old = (Spanned) row(activity, 3).titleView.getText();
        assertEquals(1, old.getSpans(0, old.length(), StrikethroughSpan.class).length);
        // An upcoming reminder's title is plain text with no spans at all.
        assertFalse(row(activity, 0).titleView.getText() instanceof Spanned);

        // the toolbar's refresh shows what was stored since
        store(reminder("Trip", now + 48 * HOUR, 0));
        // The toolbar's refresh reloads from the database, and the extra row must appear.
        selectToolbarItem(activity, R.id.id_menu_action_refresh);
        waitForRows(activity, 5);

        // without a wrapper the row is its own item view, not its own child
        ReminderBaseAdapter bare = new ReminderBaseAdapter(context) {
            @Override
            public void onBindAdapterView(ReminderRowAdapter adapterView, ReminderEntity item) {
            }

            @Override
            public View onCreateViewWrapper(@NonNull ViewGroup parent) {
                return null;
            }
        };
        RecyclerView.ViewHolder holder = bare.onCreateViewHolder(new FrameLayout(context), 0);
        assertTrue(holder.itemView instanceof ReminderRowAdapter);
        assertEquals(-1, ((ViewGroup) holder.itemView).indexOfChild(holder.itemView));
    }

    @Test
    public void addSavesTheReminderAndSetsItsAlarm() {
        ReminderMainActivity list = openList();
        // The add item starts the editor; the intent is captured so that it can both build the
        // editor and carry the result back.
        selectToolbarItem(list, R.id.id_menu_action_add);
        Intent intent = shadowOf(list).getNextStartedActivity();

        ReminderEditActivity editor = Robolectric.buildActivity(ReminderEditActivity.class, intent).setup().get();
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 2);
        editor.editLayout.titleView.setText("Homework");
        editor.editLayout.descriptionView.setText("Page 12");
        // Two days ahead with recurrence index 0, so a single alarm is expected without repeats.
        editor.editLayout.setTime(time.getTimeInMillis());
        editor.editLayout.setRecurrenceIndex(0);
        selectToolbarItem(editor, R.id.id_menu_action_save);

        assertTrue(editor.isFinishing());
        // A save finishes the editor with RESULT_OK, which tells the list to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<ReminderEntity> stored = new ReminderAccessor(context).selectAll();
        assertEquals(1, stored.size());
        assertEquals("Homework", stored.get(0).getString("TITLE"));
        assertEquals("Page 12", stored.get(0).getString("DESCRIPTION"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm uses elapsed time, so a delay is set rather than a wall-clock time.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.getScheduledAlarms().get(0).getType());
        // Setting an alarm also enables the boot receiver.
        assertTrue(bootReceiverEnabled());

        // Hands the OK result back to the list, which then has to show the new row.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitForRows(list, 1);
        assertTrue(TestApp.texts(row(list, 0)).contains("Homework"));
    }

    @Test
    public void emptyTitleIsRefused() {
        // Started without extras, the editor opens empty for a new reminder.
        ReminderEditActivity editor = Robolectric.buildActivity(ReminderEditActivity.class).setup().get();
        selectToolbarItem(editor, R.id.id_menu_action_save);
        TestApp.idle();

        assertFalse(editor.isFinishing());
        assertTrue(new ReminderAccessor(context).selectAll().isEmpty());
        // The refusal shows as text in the screen's coordinator layout, not as a toast, and the
        // editor stays open.
        assertTrue(TestApp.texts(editor.findViewById(R.id.coordinator_layout)).contains("Title is required."));
    }

    @Test
    public void editFromTheRowUpdatesItAndSetsTheAlarmAgain() {
        // Recurrence 1 is daily, and it becomes recurrence index 1 in the editor.
        store(reminder("Piano", System.currentTimeMillis() + 5 * HOUR, 1));
        ReminderMainActivity list = openList();
        chooseFromOptions(list, 0, R.id.id_menu_action_edit);
        Intent intent = shadowOf(list).getNextStartedActivity();

        ReminderEditActivity editor = Robolectric.buildActivity(ReminderEditActivity.class, intent).setup().get();
        assertEquals("Piano", editor.editLayout.getTitle().toString());
        assertEquals(1, editor.editLayout.getRecurrenceIndex());
        editor.editLayout.titleView.setText("Violin");
        selectToolbarItem(editor, R.id.id_menu_action_save);

        List<ReminderEntity> stored = new ReminderAccessor(context).selectAll();
        assertEquals(1, stored.size());
        assertEquals("Violin", stored.get(0).getString("TITLE"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Saving sets the alarm again as a daily repeat: 24 hours between rings.
        assertEquals(24 * HOUR, alarms.getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.getScheduledAlarms().get(0).getType());
    }

    @Test
    public void deleteFromTheRowAsksThenRemovesRowAndAlarm() {
        ReminderEntity entity = reminder("Dentist", System.currentTimeMillis() + 5 * HOUR, 0);
        store(entity);
        ReminderMainActivity list = openList();
        // Sets an alarm for the stored id so the delete can be seen to cancel it.
        new AlarmReceiver().setAlarm(context, Calendar.getInstance(), entity.getInteger("RID"));
        chooseFromOptions(list, 0, R.id.id_menu_action_delete);
        // Choosing delete only asks; the reminder stays stored until the dialog is confirmed.
        assertEquals(1, new ReminderAccessor(context).selectAll().size());

        confirm();
        waitForRows(list, 0);
        assertTrue(new ReminderAccessor(context).selectAll().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // With the last reminder gone, the boot receiver is disabled again.
        assertFalse(bootReceiverEnabled());
    }

    @Test
    public void deleteFromTheEditorAsksThenRemovesTheReminder() {
        ReminderEntity entity = reminder("Library", System.currentTimeMillis() + 5 * HOUR, 0);
        store(entity);
        // putReminderExtras fills the intent from the entity, so the editor opens on that stored
        // reminder.
        Intent intent = ReminderEditActivity.putReminderExtras(new Intent(context, ReminderEditActivity.class), entity);
        ReminderEditActivity editor = Robolectric.buildActivity(ReminderEditActivity.class, intent).setup().get();
        selectToolbarItem(editor, R.id.id_menu_action_delete);
        // Delete from the editor first asks and leaves the screen open.
        assertFalse(editor.isFinishing());

        confirm();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(new ReminderAccessor(context).selectAll().isEmpty());
    }

    @Test
    public void alarmPostsTheRemindersNotification() {
        int rid = store(reminder("Exam", System.currentTimeMillis() + HOUR, 0));
        // The alarm intent carries the reminder id under this extra key, and the notification is
        // posted with that id.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("KEY.EXTRA.REMINDER.ID", rid));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(rid);
        assertEquals("Exam", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exam notes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("jaltelix.app.timetable.notification.REMINDER", notification.getChannelId());
        // Exactly one channel exists after posting.
        assertTrue(shadowOf(manager).getNotificationChannels().size() == 1);

        // an id that is not stored posts nothing
        new AlarmReceiver().onReceive(context, new Intent().putExtra("KEY.EXTRA.REMINDER.ID", rid + 1));
        // An id with no stored reminder posts no notification.
        assertNull(shadowOf(manager).getNotification(rid + 1));
    }

    @Test
    public void bootSetsTheRemainingVisibleRemindersAlarmsAgain() {
        long now = System.currentTimeMillis();
        store(reminder("Dropped", now + 2 * HOUR, 0));
        store(reminder("Once", now + 3 * HOUR, 0));
        store(reminder("Daily", now - 3 * HOUR, 1));
        store(reminder("Weekly", now - 30 * HOUR, 2));
        ReminderEntity passed = reminder("Passed", now - HOUR, 0);
        // Forced visible although its one-shot time has passed, so visibility alone cannot decide
        // which reminders get an alarm.
        passed.put("VISIBLE", true);
        store(passed);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Five reminders are stored, and four alarms are expected after boot.
        assertEquals(4, alarms.getScheduledAlarms().size());

        // deleting one reminder keeps the boot receiver for the others
        ReminderMainActivity list = openList();
        chooseFromOptions(list, 0, R.id.id_menu_action_delete);
        confirm();
        waitForRows(list, 4);
        // Deleting one reminder cancels exactly one alarm, leaving three.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertTrue(bootReceiverEnabled());

        // a reboot clears every alarm
        while (alarms.getNextScheduledAlarm() != null) ;
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<Long> intervals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            intervals.add(alarm.getIntervalMs());
        }
        // Four reminders are still stored, yet only three alarms come back: one with no repeat,
        // one daily and one weekly.
        assertEquals(3, intervals.size());
        assertTrue(intervals.contains(0L));
        assertTrue(intervals.contains(24 * HOUR));
        assertTrue(intervals.contains(7 * 24 * HOUR));
    }

    @Test
    public void alarmTimeRules() {
        Calendar future = Calendar.getInstance();
        future.add(Calendar.HOUR_OF_DAY, 5);
        long inFive = AlarmUtils.calculateTimeInMillis(future, 0);
        // The result is a delay from now, not an absolute time: five hours ahead gives about 5 *
        // HOUR, within a minute.
        assertTrue(Math.abs(inFive - 5 * HOUR) < 60000);

        // a daily reminder whose time has passed today rings tomorrow at that time
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -10);
        earlier.add(Calendar.HOUR_OF_DAY, -2);
        long daily = AlarmUtils.calculateTimeInMillis(earlier, ReminderEntity.RECURRENCE_DAILY);
        // Set 10 days and 2 hours ago at that hour, the daily reminder next rings 24 - 2 = 22
        // hours from now.
        assertTrue(Math.abs(daily - 22 * HOUR) < 60000 + 60000);

        // a weekly one rings on its weekday: three days ago plus one hour gives four days on
        Calendar weekly = Calendar.getInstance();
        // Going back 17 days, two weeks plus three, keeps the weekday of three days ago, and the
        // extra hour puts the time one hour after now.
        weekly.add(Calendar.DAY_OF_MONTH, -3 - 14);
        weekly.add(Calendar.HOUR_OF_DAY, 1);
        long next = AlarmUtils.calculateTimeInMillis(weekly, ReminderEntity.RECURRENCE_WEEKLY);
        // From three days ago, the weekday recurs 7 - 3 = 4 days on, plus one hour; the check
        // allows up to an hour and two minutes of difference.
        assertTrue(Math.abs(next - (4 * 24 + 1) * HOUR) < 2 * 60000 + HOUR);
        assertTrue(next > 0);
    }

    @Test
    public void visibilityRules() {
        // A past one-shot is hidden, an upcoming one is shown, and a past weekly one stays shown
        // because it recurs.
        ReminderEntity passed = reminder("a", System.currentTimeMillis() - HOUR, 0);
        assertFalse(passed.getBoolean("VISIBLE"));
        ReminderEntity coming = reminder("b", System.currentTimeMillis() + HOUR, 0);
        assertTrue(coming.getBoolean("VISIBLE"));
        ReminderEntity repeating = reminder("c", System.currentTimeMillis() - HOUR, 2);
        assertTrue(repeating.getBoolean("VISIBLE"));
    }
}
