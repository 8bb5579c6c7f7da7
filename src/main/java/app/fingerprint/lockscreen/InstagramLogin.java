/*
 * Shows Instagram's login page in a JavaScript-enabled WebView and reads the instagram.com cookies
 * after each page finishes loading. Once the cookies hold ds_user_id and sessionid, both values
 * and the login flag go to preferences. MainActivity is then started with CLEAR_TOP and this
 * screen finishes.
 */
package app.fingerprint.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fingerprint.lockscreen.Utils.prefloader;

/**
 * Instagram's login page in a WebView. Once the session cookie is valid, its ds_user_id and
 * sessionid are saved as "userid" and "sessionid", "instagramLogin" becomes "1" and the tabs start
 * again with the session.
 */
public class InstagramLogin extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie("https://www.instagram.com/");
                // The isFinishing check stops a page that finishes loading after finish() was
                // called from saving the session and starting MainActivity a second time.
                if (isFinishing() || !InstagramHelper.valadateCooki(cookie))
                    return;
                for (String part : cookie.split(";")) {
                    // The cookie string has the form "name=value; name=value". Splitting at the
                    // first "=" only keeps a value that contains "=" whole: "sessionid=ab=c" gives
                    // ["sessionid", "ab=c"].
                    String[] pair = part.trim().split("=", 2);
                    if (pair[0].equals("ds_user_id"))
                        prefloader.SavePref("userid", pair[1]);
                    else if (pair[0].equals("sessionid"))
                        prefloader.SavePref("sessionid", pair[1]);
                }
                prefloader.SavePref("instagramLogin", "1");
                startActivity(new Intent(App.getApp(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        webView.loadUrl("https://www.instagram.com/accounts/login/");
    }
}
