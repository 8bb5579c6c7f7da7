package api;

import Models.Story;
import Models.UserData;

import android.util.Log;
import android.webkit.CookieManager;

import app.fingerprint.lockscreen.App;
import app.fingerprint.lockscreen.Utils.FBhelper;
import app.fingerprint.lockscreen.Utils.prefloader;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import interfaces.onDataInterface;

/**
 * getInstance returns a new object each time, so the stored callback belongs to one request only.
 */
public class fbApi {

    /** Base address of the requests; a run points it at another server. */
    public static String host = "https://www.facebook.com";
    onDataInterface callback;
    public static fbApi getInstance()
    {
        return new fbApi();
    }


    /**
     * Loads the signed-in user's data with the WebView session cookie. It reports
     * onLoaded(UserData) or onFaild with -1 (cookie not valid), -2 (request error) or -3 (response
     * not parsed).
     */
    public void loadUserData( onDataInterface  callback)
    {
        this.callback=callback;

        String cookie = CookieManager.getInstance().getCookie( "https://www.facebook.com" );


        // The check runs before any request, so a missing or rejected session fails at once with
        // -1 and nothing is sent.
        if (FBhelper.valadateCooki(cookie)==false)
        {
            Log.e("tag2","cookie is not valid");

            this.callback.onFaild(-1);
            // Cleared after reporting so this call reports only one result.
            this.callback=null;

            return;
        }

        // The fb_dtsg form value is read from preferences under "key" and sent with the cookie in
        // the body.
        String dtsg= prefloader.LoadPrefString("key");

        Log.e("tag2","start getting user data");

        Ion.with(App.getApp())
                .load("POST", host + "/api/graphqlbatch")

                .noCache()


                .addHeader("accept-language","en,en-US;q=0.9,fr;q=0.8,ar;q=0.7")
                .addHeader("cookie",cookie)
                .addHeader("user-agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36")

                .addHeader("Content-Type","application/x-www-form-urlencoded")
                .setBodyParameter("fb_dtsg",dtsg)
                .setBodyParameter("queries","{\"o0\":{\"doc_id\":\"1504384629670184\"}}")

                .asString()

                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {


                        if (e==null)
                        {

                            Log.e("tag5", result);


                            // Parsing is skipped when the callback has been cleared.
                            if(fbApi.this.callback!=null) {

                                // parseFacebookData returns null when it cannot read the response,
                                // which maps to -3.
                                UserData userData=UserData.parseFacebookData(result);
                                if(userData!=null) {
                                    Log.e("tag1","data succeed");

                                    fbApi.this.callback.onLoaded(userData);
                                }
                                else
                                {
                                    fbApi.this.callback.onFaild(-3);
                                    Log.e("tag1","data faild");

                                }

                            }

                        }
                        else
                        {
                            Log.e("tag5","error "+e.getMessage());
                            e.printStackTrace();

                            fbApi.this.callback.onFaild(-2);

                        }

                    }
                });

    }






     /**
      * Fetches the source link for one video. onLoaded receives the link as a String. onFaild gets
      * -1 when no link is parsed and -2 on a request error. Unlike loadUserData, the cookie is not
      * validated first.
      */
     public void loadVideoSource(String videoId,onDataInterface  callback)
     {
         this.callback=callback;

         Log.e("tag1","showing video id "+videoId);



         String cookie = CookieManager.getInstance().getCookie( "https://www.facebook.com" );
         String dtsg= prefloader.LoadPrefString("key");

         //actual post request

         Ion.with(App.getApp())
                 .load("POST", host + "/video/video_data_async/?video_id="+videoId)

                 .noCache()


                 .addHeader("accept-language","en,en-US;q=0.9,fr;q=0.8,ar;q=0.7")
                 .addHeader("cookie",cookie)
                 .addHeader("user-agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36")

                 .addHeader("Content-Type","application/x-www-form-urlencoded")
                 .addHeader("Referer","https://www.facebook.com")

                 .addHeader("Origin","https://www.facebook.com")
                 .addHeader("Connection","keep-alive")


                 .setBodyParameter("fb_dtsg",dtsg)
                 .setBodyParameter("__a","1")
                 .setBodyParameter("ttstamp","22192")



                 .asString()

                 .setCallback(new FutureCallback<String>() {
                     @Override
                     public void onCompleted(Exception e, String result) {

                         if (e==null)
                         {

                             Log.e("tag1", "video result :"+result);
                             // A null link means no source was found and leads to code -1.
                             String link=Story.parseSource(result);

                             if(link!=null)
                             {
                                 if(fbApi.this.callback!=null)
                                 {
                                     Log.e("tag1", "video link found  "+link);
                                     fbApi.this.callback.onLoaded(link);

                                 }


                             }
                             else
                             {
                                 if(fbApi.this.callback!=null)
                                 fbApi.this.callback.onFaild(-1);
                             }
                         }
                         else
                         {

                             fbApi.this.callback.onFaild(-2);

                             Log.e("tag1","video result faild:"+e.getMessage());
                             e.printStackTrace();

                         }


                         // Cleared after every completion, so this instance reports once per
                         // request.
                         fbApi.this.callback=null;

                     }
                 });
     }







}
