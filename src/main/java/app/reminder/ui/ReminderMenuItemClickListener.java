/*
 * Popup-menu handler for one reminder row. It sends the edit item to openReminderEditor and the
 * delete item to onItemDeleteClick, each with the row's view captured at construction.
 */
package app.reminder.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.reminder.ReminderMainActivity;

public class ReminderMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ReminderMainActivity activity;
    public final View view;

    public ReminderMenuItemClickListener(ReminderMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.id_menu_action_edit) {
            this.activity.openReminderEditor(this.view);
        } else if (itemId == R.id.id_menu_action_delete) {
            this.activity.onItemDeleteClick(this.view);
        }
        // Reports every item as handled, including ids that match neither branch.
        return true;
    }

}
