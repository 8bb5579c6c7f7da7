/*
 * Runs as a foreground service from onCreate, showing a notification with a custom layout whose
 * close view fires a "close" broadcast back to this package. On Android O and later a
 * low-importance channel is created first and the notification is built against it. Older versions
 * build the notification without a channel and make it ongoing. Both paths use notification ID 1.
 * Binding is refused here, and subclasses that support it must override onBind.
 */
package app.fingerprint.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class watcherBaseService extends Service
{
    public static final String PRIMARY_NOTIF_CHANNEL = "default";
    public static String NOTIFICATION_CHANNEL_ID ="4565";
    Notification notification;
    public watcherBaseService service;

    @Override
    public void onCreate()
    {
        super.onCreate();
        service = this;
        showNotification();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // watcherService overrides this, so binding works only through that subclass.
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void onDestroy() {
        service = null;
        super.onDestroy();
    }

    public void stopForeground()
    {
        // Passing true also removes the notification from the status bar.
        stopForeground(true);
        notification =null;
    }



    void showNotification()
    {

        // The cast applies to Math.random() alone, and since that value is below 1 it becomes 0.
        // The product is therefore 0, and the channel ID is "0" on every call.
        NOTIFICATION_CHANNEL_ID = ((int)Math.random()*1000000)+"";
        createNotificationChannel();
        Log.e("tag1","service show notification");
        String tickerText = getString(R.string.app_name);
        // Before O there are no channels, so the builder below takes no channel ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            int NOTIFICATION_ID = 1;
            RemoteViews customLayout = new RemoteViews(getPackageName(), R.layout.tooltip_notification_layout);
            Intent iNotification = new Intent(getApplicationContext(), MainActivity.class);
            iNotification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            iNotification.setAction("Action");
            // setFlags replaces all flags, so the SINGLE_TOP added two lines earlier is dropped
            // and only CLEAR_TOP and NEW_TASK remain.
            iNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(this, 0, iNotification, PendingIntent.FLAG_IMMUTABLE);

            setClickListener("close", R.id.close, customLayout);

            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(tickerText)
                    .setContentText("Background recording working")
                    .setCustomContentView(customLayout)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .build();

            Intent in = new Intent("stop");
            PendingIntent pending = PendingIntent.getBroadcast(
                    this, 0, in, PendingIntent.FLAG_IMMUTABLE);
            // Reusing ID 1 in both branches means a later call replaces the same notification
            // instead of adding a second one.
            startForeground(NOTIFICATION_ID, notification);
        }
        else
        {
            Intent iNotification = new Intent(this, MainActivity.class);
            PendingIntent pi = PendingIntent.getActivity(this, 0, iNotification, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews customLayout = new RemoteViews(getPackageName(), R.layout.tooltip_notification_layout);
            setClickListener("close", R.id.close, customLayout);

            // Built with the channel ID just created. On O and later, a notification whose channel
            // does not exist is not shown.
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(tickerText)
                    .setContentText(tickerText)
                    .setCustomContentView(customLayout)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pi)
                    .build();

            startForeground(1, notification);


        }
    }

    /**
     * Wires a view in the custom layout to an immutable broadcast to this app whose action is
     * uniqueId.
     * watcherService registers a receiver for "close".
     */
    void setClickListener(String uniqueId, int id, RemoteViews customLayout)
    {
        Intent closeIntent = new Intent();
        closeIntent.setAction(uniqueId);
        closeIntent.setPackage(getPackageName());
        // Every call uses request code 0. A second call with the same action therefore matches the
        // existing PendingIntent instead of creating a different one.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 0, closeIntent,PendingIntent.FLAG_IMMUTABLE);
        customLayout.setOnClickPendingIntent(id, closePendingIntent);
    }


    void createNotificationChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {



            // IMPORTANCE_LOW makes the notification silent. Android locks a channel's lights and
            // vibration settings when it is first created, and because the ID is always "0", later
            // calls cannot change them.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    PRIMARY_NOTIF_CHANNEL, NotificationManager.IMPORTANCE_LOW);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists does not reset the settings configured
            // above.
            manager.createNotificationChannel(channel);
        }
    }
}
