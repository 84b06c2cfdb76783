/*
 * Closes the timeline view activity when the dialog button is pressed, then dismisses the dialog.
 */
package app.timetable.ui;

import android.content.DialogInterface;

import jaltelix.app.timetable.TimelineViewActivity;

public class TimelineViewCloseListener implements DialogInterface.OnClickListener {
    public final TimelineViewActivity activity;

    public TimelineViewCloseListener(TimelineViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.closeView();
        dialog.dismiss();
    }
}
