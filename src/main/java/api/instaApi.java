package api;

import Models.Story;
import Models.UserData;

import android.util.Log;
import android.webkit.CookieManager;

import app.fingerprint.lockscreen.App;
import app.fingerprint.lockscreen.InstagramHelper;
import app.fingerprint.lockscreen.Utils.prefloader;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import interfaces.onDataInterface;

import java.util.List;

/**
 * Same pattern as fbApi: each getInstance call gives a new object holding the callback for one
 * request.
 */
public class instaApi {

    /** Base address of the requests; a run points it at another server. */
    public static String host = "https://i.instagram.com";
    onDataInterface callback;
    public static instaApi getInstance()
    {
        return new instaApi();
    }


    /**
     * Loads the reels tray for the signed-in user. It reports onLoaded(UserData), or onFaild with
     * -1 (cookie not valid), -2 (request error) or -3 (response not parsed).
     */
    public void loadUserData( onDataInterface  callback)
    {
        this.callback=callback;

        String cookie = CookieManager.getInstance().getCookie( "https://www.instagram.com/" );


        // Only the WebView cookie is validated here. The request sends a Cookie header built from
        // the stored "userid" and "sessionid" preferences.
        if (InstagramHelper.valadateCooki(cookie)==false)
        {
            Log.e("tag2","cookie is not valid");

            this.callback.onFaild(-1);
            this.callback=null;

            return;
        }


        // These headers match the ones in loadUserStories, so change both together.
        Ion.with(App.getApp())
                .load("GET", host + "/api/v1/feed/reels_tray/")

                .noCache()

                .addHeader("accept-encoding","gzip, deflate, br")
                .addHeader("x-ig-capabilities","3w==")
                .addHeader("Accept-Language","en-GB,en-US;q=0.8,en;q=0.6")
                .addHeader("User-Agent","Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")

                .addHeader("Accept","*/*")
                .addHeader("Referer","https://www.instagram.com/")
                .addHeader("authority","i.instagram.com/")
                .addHeader("Cookie","ds_user_id="+prefloader.LoadPrefString("userid")+"; sessionid="+prefloader.LoadPrefString("sessionid")+";")


                .asString()

                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {


                        if (e==null)
                        {

                            Log.e("tag5", result);


                            // Parsing is skipped when the callback has been cleared.
                            if(instaApi.this.callback!=null) {

                                // parseInstagramData returns null on a response it cannot read,
                                // which maps to -3.
                                UserData userData=UserData.parseInstagramData(result);
                                if(userData!=null) {
                                    Log.e("tag1","data succeed");

                                    instaApi.this.callback.onLoaded(userData);
                                }
                                else
                                {
                                    instaApi.this.callback.onFaild(-3);
                                    Log.e("tag1","data faild");

                                }

                            }

                        }
                        else
                        {
                            Log.e("tag5","error "+e.getMessage());
                            e.printStackTrace();

                            instaApi.this.callback.onFaild(-2);

                        }

                    }
                });

    }



    /**
     * Loads the story items for one user id, and onLoaded receives a List<Story>. userId goes into
     * the URL path as given, so it must be a bare id with no slashes.
     */
    public void loadUserStories(String userId,onDataInterface  callback)
    {

        this.callback=callback;

        String cookie = CookieManager.getInstance().getCookie( "https://www.instagram.com/" );


        // Same cookie check as loadUserData. It fails with -1 before any request.
        if (InstagramHelper.valadateCooki(cookie)==false)
        {
            Log.e("tag2","cookie is not valid");

            this.callback.onFaild(-1);
            this.callback=null;

            return;
        }


        Ion.with(App.getApp())
                .load("GET", host + "/api/v1/feed/user/" + userId + "/reel_media/")

                .noCache()

                .addHeader("accept-encoding","gzip, deflate, br")
                .addHeader("x-ig-capabilities","3w==")
                .addHeader("Accept-Language","en-GB,en-US;q=0.8,en;q=0.6")
                .addHeader("User-Agent","Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")

                .addHeader("Accept","*/*")
                .addHeader("Referer","https://www.instagram.com/")
                .addHeader("authority","i.instagram.com/")
                .addHeader("Cookie","ds_user_id="+prefloader.LoadPrefString("userid")+"; sessionid="+prefloader.LoadPrefString("sessionid")+";")


                .asString()

                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {


                        if (e==null)
                        {

                            Log.e("tag5", result);


                            if(instaApi.this.callback!=null) {

                                // Any non-null list is passed to onLoaded, even an empty one. Only
                                // null gives -3.
                                List<Story> userData=Story.parseBulkInstagram(result);
                                if(userData!=null) {
                                    Log.e("tag1","stories  succeed");

                                    instaApi.this.callback.onLoaded(userData);
                                }
                                else
                                {
                                    instaApi.this.callback.onFaild(-3);
                                    Log.e("tag1","stories faild");

                                }

                            }

                        }
                        else
                        {
                            Log.e("tag5","error "+e.getMessage());
                            e.printStackTrace();

                            instaApi.this.callback.onFaild(-2);

                        }

                    }
                });

    }







}
