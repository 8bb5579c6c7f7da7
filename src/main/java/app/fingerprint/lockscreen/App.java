package app.fingerprint.lockscreen;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.koushikdutta.ion.Ion;

import utils.Uscreen;

/**
 * Holds the Application instance so classes without a Context, like the api classes, can reach
 * one.
 */
public class App extends Application {
    private static App myApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // Set in onCreate so it applies before any Ion request the app makes.
        Ion.getDefault(getApplicationContext()).getConscryptMiddleware().enable(false);
        Uscreen.Init(this);
        AudienceNetworkAds.initialize(this);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

    }

    /**
     * Null until onCreate has run.
     */
    public static App getApp(){
        return myApplication;
    }
}
