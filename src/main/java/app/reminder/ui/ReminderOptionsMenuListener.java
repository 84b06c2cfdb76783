/*
 * Passes a reminder row's options-button click on to the list screen's onItemMoreClick, with the
 * clicked view.
 */
package app.reminder.ui;

import android.view.View;

import jaltelix.app.timetable.reminder.ReminderMainActivity;
import jaltelix.support.reminder.view.ReminderRowAdapter;

public class ReminderOptionsMenuListener implements ReminderRowAdapter.OnOptionsMenuClickListener {

    public final ReminderMainActivity activity;

    public ReminderOptionsMenuListener(ReminderMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsMenuClick(View view) {
        this.activity.onItemMoreClick(view);
    }
}
