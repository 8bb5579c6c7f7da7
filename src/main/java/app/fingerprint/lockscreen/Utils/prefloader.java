/*
 * Stores and reads app settings as strings in one private SharedPreferences file named by
 * DataFileName, through a static handle that every method shares. Both load methods reopen the
 * file on each call. SavePref reuses whatever handle init or an earlier load left, and opens the
 * file itself only when nothing has set the handle or destroy has cleared it. Integer settings are
 * kept as strings and parsed when they are loaded.
 */
package app.fingerprint.lockscreen.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.fingerprint.lockscreen.App;

public class prefloader
{
    public static String DataFileName = "magic_wallpaper";
    public static SharedPreferences preferences;

    public static int LoadPref(String name) {

        // The file is reopened on every load.
        preferences = App.getApp().getSharedPreferences(DataFileName,Context.MODE_PRIVATE);
        try {
            // A missing key yields "0" and so 0. A stored value such as "abc" makes parseInt throw
            // and also returns 0, so callers cannot tell an unset value from a real zero.
            return Integer.parseInt(preferences.getString(name, "0"));
        } catch (Exception ex) {
            return 0;
        }
    }


    public static String LoadPrefString(String name) {

        preferences = App.getApp().getSharedPreferences(DataFileName,Context.MODE_PRIVATE);
        try {
            String data = preferences.getString(name, "");
            Log.e("loadPrefStr",name+":"+data);
            return data;
        } catch (Exception ex) {
            return "";
        }
    }


    public static void SavePref(String name, String value)
    {

        if(preferences==null)
        {
            preferences = App.getApp().getSharedPreferences(DataFileName,Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        // commit writes on the calling thread and returns only after the write finishes.
        editor.commit();
        Log.e("savePref",name+":"+value);
    }


    public static void init(Context context)
    {
        preferences = context.getSharedPreferences(DataFileName,Context.MODE_PRIVATE);
    }


    public static void destroy()
    {
        if(preferences!=null)
        {
            preferences = null;
        }
    }
}
