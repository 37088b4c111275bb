/*
 * Wraps the platform notification APIs for prayer and iqama alerts. notifyForPrayerTime posts to a
 * channel id the caller passes in, so createNotificationChannels must have run first; MainActivity
 * calls it on every resume. notifyForPrayerTime reads the user's sound and vibration preferences
 * and whether each kind of alert is allowed, then posts a notification whose tap opens
 * MainActivity. cancelAllFiredNotification removes it again by the same id, and the permission
 * helpers check and request POST_NOTIFICATIONS.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class NotificationHelper {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_TITLE = "notification_title";
    public static String NOTIFICATION_DETAILS = "notification_details";

    /**
     * Differs from the location code 1, so the results of the two requests can be told apart.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 3;

    public static void createNotificationChannels(Context context) {
        if(context == null) {
            // no valid context
            return;
        }

        String prayerChannelId = context.getString(R.string.notification_channel_prayer);
        String iqamaChannelId = context.getString(R.string.notification_channel_iqama);
        // Each channel's string serves as its id, visible name and description at once. Creating a
        // channel whose id already exists only updates its name and description, so calling this
        // on every resume still leaves one channel per id.
        createNotificationChannel(context, prayerChannelId, prayerChannelId, prayerChannelId, NotificationManager.IMPORTANCE_DEFAULT);
        createNotificationChannel(context, iqamaChannelId, iqamaChannelId, iqamaChannelId, NotificationManager.IMPORTANCE_DEFAULT);

    }

    private static void createNotificationChannel(Context context, String channelId, CharSequence channelName, String channelDescription, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }



    public static void notifyForPrayerTime(Context context, String title, String content, long fireIn, int notificationId, boolean isIqama, String notificationChannelID) {
        Log.e("NotificationHelper", "notifyForPrayerTime called");
        Log.e("NotificationHelper", "fire time:" + fireIn);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the system notification sound URI when the user has never picked a
        // ringtone.
        String ringtone = prefs.getString("notifications_ringtone", "content://settings/system/notification_sound");
        boolean vibrate = prefs.getBoolean("notifications_vibrate", true);


        // Both flags default to true, so alerts are on until the user switches them off.
        boolean allowNotifications = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("allow_notifications", true);
        boolean allowIqamaNotifications = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("allow_iqama_notifications", true);

        Uri soundURI = Uri.parse(ringtone);

        // Equal to allowNotifications && (!isIqama || allowIqamaNotifications). The main switch
        // gates everything and the iqama switch affects only iqama alerts; with main on and iqama
        // off, prayer alerts are posted and iqama alerts are dropped.
        if((allowNotifications && !isIqama) || (allowNotifications && allowIqamaNotifications && isIqama)) {

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelID);
            // fireIn only sets the timestamp displayed on the notification; notify below posts it
            // at once, without delay.
            notificationBuilder.setSmallIcon(R.drawable.ic_mosque_icon).setColor(context.getResources().getColor(R.color.colorImg))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setSound(soundURI)
                    .setWhen(fireIn)
                    .setLights(Color.BLUE, 3000, 3000);

            // In a vibration pattern the first value is the wait before starting and the second
            // the vibration length, so this waits one second and then vibrates for one second.
            // From Android 8 on, the channel's settings govern sound, vibration and lights.
            if (vibrate)
                notificationBuilder.setVibrate(new long[]{1000, 1000});

            // Create an explicit intent for an Activity in your app
            Intent intent = new Intent(context, MainActivity.class);

            // Create the TaskStackBuilder and add the intent, which inflates the back stack
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with no update flag, so every notification shares one PendingIntent
            // back to MainActivity.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification id allows updating or cancelling the notification later on.
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    public static boolean isNotificationPermissionGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestNotificationPermission(Activity activityCompat) {
        // Throws for any activity that does not implement the callback interface; MainActivity
        // does implement it.
        if (activityCompat instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            ActivityCompat.requestPermissions(activityCompat, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE) ;
        } else {
            throw new IllegalArgumentException("Activity must implements ActivityCompat.OnRequestPermissionsResultCallback");
        }
    }

    public static void cancelAllFiredNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the one notification posted under notificationId.
        notificationManager.cancel(notificationId);
    }
}
