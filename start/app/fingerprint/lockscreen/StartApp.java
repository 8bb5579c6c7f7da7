package app.fingerprint.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import api.fbApi;
import api.instaApi;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import sites.SiteServer;

/**
 * The start, run by the README's start command: the host's part. It gives the phone a storage in
 * .../emulated/0 with two WhatsApp statuses, points the apps' requests at the stand-in server of
 * stubs/, launches App and MainActivity, prints each tab, then logs in to both sites as their login
 * pages would (the session cookie of stubs/sites/data.json, and Facebook's page token) and prints
 * the tabs again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File storage = Files.createTempDirectory("device").resolve("emulated/0").toFile();
        new File(storage, "WhatsApp/Media/.Statuses").mkdirs();
        Files.copy(new File("stubs/sites/media/beach.jpg").toPath(), new File(storage, "WhatsApp/Media/.Statuses/beach.jpg").toPath());
        Files.copy(new File("stubs/sites/media/clip.mp4").toPath(), new File(storage, "WhatsApp/Media/.Statuses/clip.mp4").toPath());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        SiteServer server = new SiteServer(new File("stubs/sites/data.json"), new File("stubs/sites/media"));
        fbApi.host = server.url;
        instaApi.host = server.url;

        print(Robolectric.buildActivity(MainActivity.class).setup().get());

        CookieManager.getInstance().setCookie("https://www.facebook.com", "c_user=1001");
        CookieManager.getInstance().setCookie("https://www.facebook.com", "xs=xs-5f2a");
        login(Robolectric.buildActivity(FacebookLogin.class).setup().get());
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "ds_user_id=5001");
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=sess-77b3");
        login(Robolectric.buildActivity(InstagramLogin.class).setup().get());
        print(Robolectric.buildActivity(MainActivity.class).setup().get());
        server.stop();
    }

    static void login(BaseActivity loginPage) {
        WebView web = (WebView) ((ViewGroup) loginPage.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        if (shadowOf(web).getLastEvaluatedJavascriptCallback() != null)
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"dtsg-9c1e\"");
    }

    static void print(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ViewPager pager = main.findViewById(R.id.pager);
        for (int position = 0; position < 3; position++) {
            System.out.println("== tab " + pager.getAdapter().getPageTitle(position) + " ==");
            dump(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView(), "  ");
        }
    }

    /** Prints the visible texts, indented by depth; an image shows as [image]. */
    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                dump(((ViewGroup) view).getChildAt(i), view instanceof androidx.recyclerview.widget.RecyclerView ? indent + "- " : indent);
    }
}
