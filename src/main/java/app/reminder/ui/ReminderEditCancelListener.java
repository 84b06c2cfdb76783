/*
 * Dialog button handler that calls deleteReminder() on the edit screen it was built with, passing
 * no view or id.
 */
package app.reminder.ui;

import android.content.DialogInterface;

import jaltelix.app.timetable.reminder.ReminderEditActivity;

/**
 * Ignores which button was pressed; every click deletes the reminder.
 */
public class ReminderEditCancelListener implements DialogInterface.OnClickListener {

    public final ReminderEditActivity activity;

    public ReminderEditCancelListener(ReminderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteReminder();
    }
}
