package app.fingerprint.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fingerprint.lockscreen.Utils.FBhelper;
import app.fingerprint.lockscreen.Utils.prefloader;

/**
 * Facebook's login page in a WebView. Once the session cookie is valid, the page's fb_dtsg token
 * is saved as "key", "facebookLogin" becomes "1" and the tabs start again with the session.
 */
public class FacebookLogin extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!FBhelper.valadateCooki(CookieManager.getInstance().getCookie("https://www.facebook.com")))
                    return;
                // The value comes back as JSON, e.g. "\"AQH1\"", or null where the page has no token.
                view.evaluateJavascript("document.getElementsByName('fb_dtsg')[0].value", token -> {
                    if (token == null || token.equals("null") || isFinishing())
                        return;
                    prefloader.SavePref("key", token.replace("\"", ""));
                    prefloader.SavePref("facebookLogin", "1");
                    startActivity(new Intent(App.getApp(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                });
            }
        });
        webView.loadUrl("https://m.facebook.com/login");
    }
}
