/*
 * Dialog button handler that, whichever button was pressed, asks the reminder list screen to
 * delete the reminder tied to the view captured when the listener was built.
 */
package app.reminder.ui;

import android.content.DialogInterface;
import android.view.View;

import jaltelix.app.timetable.reminder.ReminderMainActivity;

public class ReminderDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final ReminderMainActivity activity;
    public final View view;

    public ReminderDeleteConfirmListener(ReminderMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteReminder(this.view);
    }
}
