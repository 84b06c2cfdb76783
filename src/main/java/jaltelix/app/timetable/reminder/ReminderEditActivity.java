/*
 * Edits one reminder: onCreate rebuilds a ReminderEntity from Intent extras written by
 * putReminderExtras and binds it to the edit layout. Saving validates the title, copies the layout
 * values into the entity, updates or inserts the row, and schedules its alarm through
 * BootBroadcastReceiver. Deleting asks for confirmation first. Both paths end with RESULT_OK and
 * finish, which the list screen uses to reload.
 */
package jaltelix.app.timetable.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.reminder.view.ReminderEditLayout;
import jaltelix.lib.da.DbaAccessor;
import jaltelix.support.nav.AppBaseActivity;
import jaltelix.support.reminder.AlarmBroadcastReceiver;
import jaltelix.support.reminder.BootBroadcastReceiver;
import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;

import app.reminder.ui.ReminderEditCancelListener;

public class ReminderEditActivity extends AppBaseActivity {

    public ReminderEntity entity;
    public ReminderEditLayout editLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reminder_edit_layout);

        Intent intent = this.getIntent();
        entity = new ReminderEntity();
        // Missing extras give RID -1, which is what an editor opened from the list's Add action
        // receives, since that Intent carries no extras; DATE_TIME defaults to 0, VISIBLE to true,
        // COLOR and RECURRENCE to 0.
        entity.put("RID", intent.getLongExtra("RID", -1));
        entity.put("TITLE", intent.getStringExtra("TITLE"));
        entity.put("DESCRIPTION", intent.getStringExtra("DESCRIPTION"));
        entity.put("DATE_TIME", intent.getLongExtra("DATE_TIME", 0));
        entity.put("COLOR", intent.getIntExtra("COLOR", 0));
        entity.put("VISIBLE", intent.getBooleanExtra("VISIBLE", true));
        entity.put("RECURRENCE", intent.getIntExtra("RECURRENCE", 0));

        setToolbarWithBackPressed(R.id.id_toolbar);
        editLayout = findViewById(R.id.id_reminder_edit);
        editLayout.bind(entity);
    }

    //############### UTILS #####################################################

    public static Intent putReminderExtras(@NonNull Intent intentExtra, @NonNull ReminderEntity entity) {
        // Keys and extra types here must match the getXxxExtra calls in onCreate, otherwise a
        // value arrives there as its default.
        intentExtra.putExtra("RID", entity.getLong("RID"));
        intentExtra.putExtra("TITLE", entity.getString("TITLE"));
        intentExtra.putExtra("DESCRIPTION", entity.getString("DESCRIPTION"));
        intentExtra.putExtra("DATE_TIME", entity.getLong("DATE_TIME"));
        intentExtra.putExtra("COLOR", entity.getInteger("COLOR"));
        intentExtra.putExtra("VISIBLE", entity.getBoolean("VISIBLE"));
        intentExtra.putExtra("RECURRENCE", entity.getInteger("RECURRENCE"));
        return intentExtra;
    }

    //############### DELETE REMINDER ###########################################

    public void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.message_confirm_delete_reminder)
                .setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, new ReminderEditCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void deleteReminder() {
        DbaAccessor<ReminderEntity> accessor = new ReminderAccessor(this);
        try {
            int rid = entity.getInteger("RID", -1);
            accessor.delete(rid);
            // Cancel Alarm
            AlarmReceiver alarmReceiver = new AlarmReceiver();
            alarmReceiver.cancelAlarm(this.getApplicationContext(), rid);
        } catch (Throwable e) {
            Log.e("ERROR", "Error when delete reminder.", e);
        }
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    //############### SAVE REMINDER #############################################

    public boolean saveReminder() {
        if (!validateTitle()) {
            return false;
        }

        DbaAccessor<ReminderEntity> accessor = new ReminderAccessor(this);
        try {
            // Runs before insert or update so the stored row and the alarm use the edited title,
            // time and recurrence rather than the values the editor opened with.
            updateEntityFromLayout();
            AlarmBroadcastReceiver alarmReceiver = new AlarmReceiver();
            if (entity.hasId()) {
                accessor.update(entity);
                // The old alarm is cancelled so the setAlarm call below schedules only the edited
                // time, not a second alarm alongside the previous one.
                alarmReceiver.cancelAlarm(this.getApplicationContext(), entity.getInteger("RID"));
            } else {
                long rid = accessor.insert(entity);
                // The generated id is written back so the alarm is scheduled under it;
                // AlarmReceiver later looks the reminder up and posts its notification by this id.
                entity.put("RID", rid);
            }
            BootBroadcastReceiver.setAlarm(this.getApplicationContext(), alarmReceiver, entity);
        } catch (Throwable e) {
            Log.e("ERROR", "Error when save reminder.", e);
            // Returning false keeps the editor open, because the save menu handler finishes only
            // on true.
            return false;
        }
        return true;
    }

    public void updateEntityFromLayout() {
        entity.put("TITLE", editLayout.getTitle());
        entity.put("DESCRIPTION", editLayout.getDescription());
        entity.put("DATE_TIME", editLayout.getTime());
        entity.put("RECURRENCE", editLayout.getRecurrenceIndex());
        entity.calcVisible();
    }

    public boolean validateTitle() {
        // isEmpty is true for both a null and an empty title; the error text is formatted with the
        // title hint as its argument.
        if (TextUtils.isEmpty(editLayout.getTitle())) {
            String message = this.getString(R.string.message_error_required,
                    this.getString(R.string.hint_title));
            Snackbar.make(this.findViewById(R.id.coordinator_layout), message, Snackbar.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    //############### OPTIONS MENU ##############################################

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_action_reminder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_action_save:
                if (this.saveReminder()) {
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }
                return true;
            case R.id.id_menu_action_delete:
                this.showDeleteConfirm();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
