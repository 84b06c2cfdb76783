package jaltelix.app.timetable.reminder;

import android.content.Context;
import android.content.Intent;

import jaltelix.support.reminder.BootBroadcastReceiver;

/**
 * Sets the stored reminders' alarms again after the device has booted. AlarmReceiver enables this
 * receiver while an alarm is set and disables it when the last reminder's alarm is cancelled.
 */
public class BootReceiver extends BootBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            onReceiveAlarm(context, new AlarmReceiver());
        }
    }
}
