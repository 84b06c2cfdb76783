/*
 * Posts a notification when a scheduled reminder alarm fires. onReceive reads the reminder id from
 * the broadcast, looks it up through ReminderAccessor, and only if the result reports an id builds
 * a notification from its TITLE and DESCRIPTION on a fixed channel. The reminder id doubles as the
 * notification id. The edit and main activities also create instances just to cancel alarms by
 * that same id.
 */
package jaltelix.app.timetable.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import jaltelix.app.timetable.R;
import jaltelix.support.reminder.AlarmBroadcastReceiver;
import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;

public class AlarmReceiver extends AlarmBroadcastReceiver {

    public AlarmReceiver() {
        super(AlarmReceiver.class, BootReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is used when the extra is missing; the hasId check below then decides whether
        // anything is shown, so an unknown or deleted reminder posts nothing.
        int rid = intent.getIntExtra(EXTRA_REMINDER_ID, -1);

        ReminderEntity entity = new ReminderAccessor(context).find(rid);
        if (entity.hasId()) {

            final String NOTIFICATION_CHANNEL_ID = "jaltelix.app.timetable.notification.REMINDER";
            // Channels exist only from API 26; creating one whose id already exists does not add a
            // second, so repeating this on every alarm still leaves one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.app_name);
                String description = context.getString(R.string.app_title_reminder);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                channel.setDescription(description);
                // Register the channel with the system
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            String title = entity.getString("TITLE");
            String text = entity.getString("DESCRIPTION");
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Because the id is the reminder id, a later firing of the same reminder replaces its
            // earlier notification instead of stacking.
            notificationManager.notify(rid, mBuilder.build());
        }
    }
}
