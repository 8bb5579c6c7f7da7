/*
 * Extends the foreground service with binding, a one-second repeating handler loop, and a receiver
 * for the notification's "close" broadcast. onCreate starts the loop and registers the receiver.
 * onDestroy unregisters the receiver and drops every pending handler message. A "close" broadcast
 * calls finish, which removes the notification and stops the service.
 */
package app.fingerprint.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class watcherService extends watcherBaseService
{

    public static boolean backgroundWatching = true;
    /**
     * This static field hides the base class's instance field of the same name. The base onCreate
     * sets that field, and this class sets its own.
     */
    public static watcherService service;
    boolean binded = false;
    private final IBinder binder = new watcherService.MusicBinder();
    /**
     * A Handler created with no arguments uses the looper of the thread that constructs the
     * service, and Android constructs services on the main thread.
     */
    Handler handler = new Handler();
    Runnable loop = new Runnable() {
        @Override
        public void run() {
            // Only reposts itself every 1000 ms, so the loop keeps running until onDestroy clears
            // the handler's messages.
            handler.postDelayed(this,1000);
        }
    };


    public watcherService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        handler.post(loop);
        registerNotificationButtonClicks();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        service = null;
        // The receiver must be unregistered here because onCreate registered it. Without this call
        // the service would leak the receiver.
        unregisterReceiver(notificationClickReiever);
        // A null token removes every pending message, which ends loop.
        handler.removeCallbacksAndMessages(null);
        Log.e(TAG,"onDestroy");

    }

    String TAG = "watcherService";
    public class MusicBinder extends Binder {
        public watcherService getService() {
            return watcherService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"onBind");
        binded = true;
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG,"onUnbind");
        binded = false;
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }



    void registerNotificationButtonClicks()
    {


        IntentFilter filter = new IntentFilter();

        filter.addAction("close");
        // The third argument restricts delivery to senders that hold the package's
        // ".permission.CLOSE" permission.
        registerReceiver(notificationClickReiever, filter, getPackageName() + ".permission.CLOSE", null);

    }
    private BroadcastReceiver notificationClickReiever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MediaPlayerService", "action " + intent.getAction());
            if ("close".equals(intent.getAction()))
            {
                // Matched against the action string, so only "close" stops the service.
                finish();
            }
        }
    };

    public void finish()
    {
        stopForeground();
        stopSelf();
    }


    /**
     * The call below passes an Intent, so it resolves to Context.sendBroadcast rather than
     * recursing into this String overload.
     */
    public void sendBroadcast(String keyword)
    {
        Intent intent = new Intent();
        intent.setAction(keyword);
        this.sendBroadcast(intent);
    }


}
