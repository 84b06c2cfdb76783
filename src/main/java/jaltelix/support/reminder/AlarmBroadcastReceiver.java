/*
 * Schedules and cancels device-waking alarms that broadcast to the concrete alarm receiver class,
 * keeping one PendingIntent per reminder. The reminder's primary key is the request code, so each
 * reminder's alarm can be replaced or cancelled on its own. Scheduling also enables the boot
 * receiver component, and cancelling disables it once the reminder table is empty. Subclasses pass
 * both concrete classes to the constructor, and both must be non-null because every method builds
 * an Intent or a ComponentName from them. Each call overwrites mAlarmManager and mPendingIntent,
 * so those fields hold only the most recent call's objects.
 */
package jaltelix.support.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;

import java.util.Calendar;

public abstract class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extras play no part in PendingIntent matching, so cancelAlarm finds the alarm by class and
     * request code even though its intent carries no id.
     */
    public static final String EXTRA_REMINDER_ID = "KEY.EXTRA.REMINDER.ID";

    public Class<? extends BootBroadcastReceiver> mBootReceiverClass = null;
    public Class<? extends AlarmBroadcastReceiver> mAlarmReceiverClass = null;
    public AlarmManager mAlarmManager = null;
    public PendingIntent mPendingIntent = null;

    public AlarmBroadcastReceiver(Class<? extends AlarmBroadcastReceiver> alarmClass,
                                  Class<? extends BootBroadcastReceiver> bootClass) {
        mAlarmReceiverClass = alarmClass;
        mBootReceiverClass = bootClass;
    }

    /**
     * Cancels the alarm that setAlarm or setRepeatAlarm registered under the same pid, then
     * queries every stored reminder to decide whether the boot receiver is still needed.
     */
    public void cancelAlarm(Context context, int pid) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, mAlarmReceiverClass);
        // With flags 0, the same receiver class and request code resolve to the PendingIntent the
        // scheduling methods created, and that is what cancel needs to match.
        mPendingIntent = PendingIntent.getBroadcast(context, pid, intent, 0);
        mAlarmManager.cancel(mPendingIntent);

        ComponentName receiver = new ComponentName(context, mBootReceiverClass);
        PackageManager pm = context.getPackageManager();

        // The boot receiver is only disabled once no stored reminder is left to restore.
        if (new ReminderAccessor(context).selectAll().isEmpty())
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
    }

    /**
     * set one alarm
     *
     * @param context
     * @param calendar time of reminder
     * @param pid      reminder [PrimaryKey]
     */
    public void setAlarm(Context context, Calendar calendar, int pid) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, mAlarmReceiverClass);
        intent.putExtra(EXTRA_REMINDER_ID, pid);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this pid, so the alarm carries
        // the current extra.
        mPendingIntent = PendingIntent.getBroadcast(context, pid, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The result is the target time minus now. If the time has already passed it is negative,
        // and the trigger time lands in the past.
        long diffTime = AlarmUtils.diffTime(calendar);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. Alarms do not survive a
        // reboot, which is why the boot receiver is enabled below.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + diffTime, mPendingIntent);

        // Enable Boot alarm receiver
        ComponentName receiver = new ComponentName(context, mBootReceiverClass);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void setRepeatAlarm(Context context, Calendar calendar, int pid, int mode) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, mAlarmReceiverClass);
        intent.putExtra(EXTRA_REMINDER_ID, pid);
        mPendingIntent = PendingIntent.getBroadcast(context, pid, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Any mode other than weekly, including unknown ones, repeats once a day.
        long milliseconds = AlarmManager.INTERVAL_DAY; // daily
        if (mode == ReminderEntity.RECURRENCE_WEEKLY)
            milliseconds = milliseconds * 7; // weekly

        // The first trigger is the next occurrence. For example, a weekly reminder on Monday at
        // 09:00, viewed on a Wednesday, gives 4 − 2 = 2 days past it, so it fires 7 − 2 = 5 days
        // ahead. A daily 08:00 reminder viewed after 08:00 fires at 08:00 tomorrow.
        long diffTime = AlarmUtils.calculateTimeInMillis(calendar, mode);

        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + diffTime,
                milliseconds, mPendingIntent);

        // Enable Boot alarm receiver
        ComponentName receiver = new ComponentName(context, mBootReceiverClass);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
