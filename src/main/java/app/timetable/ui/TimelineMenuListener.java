/*
 * Handles the popup menu of one timeline lesson: edit opens the lesson for editing and delete
 * removes it by its id.
 */
package app.timetable.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.TimelineMainActivity;
import app.database.entity.LessonEntity;

public class TimelineMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final TimelineMainActivity activity;
    public final LessonEntity entry;

    public TimelineMenuListener(TimelineMainActivity activity, LessonEntity entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.id_menu_action_edit) {
            this.activity.editLesson(this.entry);
        } else if (itemId == R.id.id_menu_action_delete) {
            // The id is read from the lesson's "_ID" string value.
            this.activity.removeEvent(this.entry.getString("_ID"));
        }

        // Every click reports handled, even for an item that matches neither id.
        return true;
    }
}
