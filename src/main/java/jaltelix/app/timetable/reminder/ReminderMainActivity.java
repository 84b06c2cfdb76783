/*
 * Shows the reminder list and routes its actions. ReminderListAdapter feeds a ScheduleView, adding
 * a repeat label and striking expired one-time reminders; it is loaded in onPostCreate and
 * reloaded after the refresh action, after each delete here, and when the editor returns RESULT_OK
 * for request 600. Each row's view carries its ReminderEntity as a tag, and the edit and delete
 * paths read the reminder back from the clicked view through getReminderFromTag. Deleting removes
 * the row through ReminderAccessor and cancels its alarm through AlarmReceiver.
 */
package jaltelix.app.timetable.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import jaltelix.app.timetable.R;
import jaltelix.lib.Editor;
import jaltelix.lib.ad.AdFactory;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.view.ScheduleView;
import jaltelix.support.reminder.ReminderBaseAdapter;
import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;
import jaltelix.support.reminder.view.ReminderRowAdapter;

import app.timetable.base.AdBaseActivity;
import app.reminder.ui.ReminderDeleteConfirmListener;
import app.reminder.ui.ReminderMenuItemClickListener;
import app.reminder.ui.ReminderOptionsMenuListener;

import java.util.Calendar;

public class ReminderMainActivity extends AdBaseActivity {

    /**
     * Adapter that gives each row the more-options icon, a repeat label, a strike on expired
     * one-time titles and a card wrapper view.
     */
    static class ReminderListAdapter extends ReminderBaseAdapter {

        public ReminderListAdapter(Context context) {
            super(context);
        }

        @Override
        public void onCreateReminderRowAdapter(ReminderRowAdapter rowAdapter) {
            super.onCreateReminderRowAdapter(rowAdapter);
            rowAdapter.setOptionsMenuIcon(R.drawable.ic_action_more);
        }

        @Override
        public void onBindAdapterView(ReminderRowAdapter rowAdapter, ReminderEntity entity) {
            // Set the Repeat Message
            long triggerTime = entity.getLong("DATE_TIME", 0);
            Calendar calendar = Calendar.getInstance();
            // The calendar is only needed for the weekly case, where the weekday of the trigger
            // time names the repeat day.
            calendar.setTimeInMillis(triggerTime);
            // Stays null for recurrence 0 and any unrecognised value, so those rows get
            // setRepeat(null).
            String message = null;
            int recurrence = entity.getInteger("RECURRENCE", 0);
            switch (recurrence) {
                case ReminderEntity.RECURRENCE_DAILY:
                    // Daily Reminder.
                    message = mContext.getString(R.string.reminder_repeat_message_daily);
                    break;
                case ReminderEntity.RECURRENCE_WEEKLY:
                    // Weekly Reminder.
                    message = ScheduleFormatter.getDayOfWeek(calendar, ScheduleFormatter.LOCALE_VN);
                    message = mContext.getString(R.string.reminder_repeat_message_weekly, message);
                    break;
                case 0:
                    // Non Recurrence Reminder.
                default:
                    break;
            }
            rowAdapter.setRepeat(message);

            // Set Strike Format for One-Time Reminders
            // Strike if One-Time Reminders are Expired.
            if (recurrence == 0 && Calendar.getInstance().getTimeInMillis() > triggerTime) {
                rowAdapter.setTitleStrike(entity.getString("TITLE"));
            }
        }

        /**
         * The card layout is inflated with attachToRoot false, so it takes the parent's layout
         * params without being added to the parent here.
         */
        @Override
        public View onCreateViewWrapper(@NonNull final ViewGroup parent) {
            // Create a card wrapper
            return LayoutInflater.from(mContext).inflate(R.layout.com_wrap_card, parent, false);
        }
    }

    public ReminderListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_main_layout);
        setToolbarResources(R.id.id_toolbar);
        setMenuItemSelected(R.id.id_menu_main_reminder);

        // Reminder Adapter
        adapter = new ReminderListAdapter(this);
        adapter.setOnItemOptionsMenuClickListener(new ReminderOptionsMenuListener(this));
        // Bind list view
        ScheduleView scheduleView = this.findViewById(R.id.id_reminder_view);
        scheduleView.setAdapter(adapter);

        // Ads Banner
        AdFactory.getFactory(this, R.id.id_ad_banner, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading here, after onCreate, means the adapter is already set on the ScheduleView.
        adapter.load();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-highlights this screen's navigation item when the user comes back from another
        // screen.
        this.setMenuItemSelected(R.id.id_menu_main_reminder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600 is the request code used both for adding and for editing, so either case reloads; a
        // cancelled editor leaves the list as it is.
        if ((requestCode == 600) && (resultCode == Activity.RESULT_OK)) {
            // Reload when the editor changed a reminder.
            adapter.load();
        }
    }

    //############### OPTIONS MENU ##############################################

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_toolbar_reminder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_action_add:
                Intent intent = new Intent(this, ReminderEditActivity.class);
                // No extras are passed, so the editor starts with RID -1.
                startActivityForResult(intent, 600);
                return true;
            case R.id.id_menu_action_refresh:
                adapter.load();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //############### ITEM MENU CLICK ###########################################

    public void onItemMoreClick(View view) {
        this.showPopupMenu(view);
    }

    public void onItemDeleteClick(View view) {
        this.showDeleteConfirm(view);
    }

    public void openReminderEditor(View view) {
        ReminderEntity entity = this.getReminderFromTag(view);
        // A view without a tag, or with a tag of another type, ends here with a toast instead of
        // opening an empty editor.
        if (entity == null) {
            Toast.makeText(this,
                    R.string.message_info_reminder_not_found,
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // Open Editor
        Intent intent = new Intent(this, ReminderEditActivity.class);
        ReminderEditActivity.putReminderExtras(intent, entity);
        this.startActivityForResult(intent, 600);
    }

    //############### DELETE REMINDER ###########################################

    public final void showDeleteConfirm(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.message_confirm_delete_reminder)
                .setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, new ReminderDeleteConfirmListener(this, view));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void deleteReminder(View view) {
        // The reminder is held through its Editor type, which is all the id lookup below needs.
        Editor entity = getReminderFromTag(view);
        if (entity == null) {
            Toast.makeText(this,
                    R.string.message_info_reminder_not_found,
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // Delete Reminder
        try {
            int rid = entity.getInteger("RID", -1);
            new ReminderAccessor(this).delete(rid);
            // Cancels by the same id the alarm was scheduled under by the editor.
            new AlarmReceiver().cancelAlarm(this.getApplicationContext(), rid);
        } catch (Throwable e) {
            Log.e("Error", "Error when delete reminder.", e);
        }
        // Reloads even when the delete threw, so the list shows what the database actually holds.
        adapter.load();
    }

    /**
     * Returns null for a missing tag or a tag of another type rather than throwing on the cast.
     */
    public final ReminderEntity getReminderFromTag(View view) {
        Object entity = view.getTag();
        if (entity == null)
            return null;
        return ((view.getTag() instanceof ReminderEntity) ? (ReminderEntity) view.getTag()
                : null);
    }

    //############### POPUP MENU ################################################

    public final void showPopupMenu(View view) {

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.menu_popup_reminder);
        popupMenu.setOnMenuItemClickListener(new ReminderMenuItemClickListener(this, view));
        popupMenu.show();
    }
}
