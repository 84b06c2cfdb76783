/*
 * Deletes one event from the timeline screen when the confirming dialog button is pressed, then
 * dismisses the dialog.
 */
package app.timetable.ui;

import android.content.DialogInterface;

import jaltelix.app.timetable.TimelineMainActivity;

public class DeleteDialogListener implements DialogInterface.OnClickListener {
    public final TimelineMainActivity activity;
    public final String eventId;

    public DeleteDialogListener(TimelineMainActivity activity, String eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so any button this listener is attached to deletes the
        // event.
        this.activity.deleteEvent(this.eventId);
        dialog.dismiss();
    }
}
