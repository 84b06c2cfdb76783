/*
 * Restores alarms after a reboot from the stored reminders, for a subclass to call from its
 * receive callback along with an alarm receiver instance.
 */
package jaltelix.support.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.annotation.NonNull;

import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;

import java.util.Calendar;
import java.util.List;

public abstract class BootBroadcastReceiver extends BroadcastReceiver {

    /**
     * Reschedules a reminder only when VISIBLE is true. A recurring one (mode above 0) is always
     * rescheduled. A one-shot one is rescheduled only if its stored time is still ahead, so past
     * one-shots are skipped rather than fired at once. Missing DATE, ID or RECURRENCE values read
     * as 0.
     */
    public static void setAlarm(Context context, AlarmBroadcastReceiver alarm, @NonNull ReminderEntity item) {

        long milliseconds = item.getLong(ReminderEntity.DATE, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        int id = item.getInteger(ReminderEntity.ID, 0);
        int mode = item.getInteger(ReminderEntity.RECURRENCE, 0);
        if (item.equalsValue(ReminderEntity.VISIBLE, true)) {
            if (mode > 0) {
                alarm.setRepeatAlarm(context, calendar, id, mode);
            } else {
                Calendar current = Calendar.getInstance();
                if (current.getTimeInMillis() < milliseconds) {
                    alarm.setAlarm(context, calendar, id);
                }
            }
        }
    }

    /**
     * Reads all rows and calls setAlarm for each on the calling thread.
     */
    public void onReceiveAlarm(Context context, AlarmBroadcastReceiver alarm) {
        ReminderAccessor accessor = new ReminderAccessor(context);
        List<ReminderEntity> data = accessor.selectAll();
        for (ReminderEntity item : data) {
            setAlarm(context, alarm, item);
        }
    }
}
