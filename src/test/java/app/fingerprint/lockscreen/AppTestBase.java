package app.fingerprint.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import api.fbApi;
import api.instaApi;

import app.fingerprint.lockscreen.Utils.prefloader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import sites.SiteServer;

/**
 * A phone's storage in .../emulated/0, the stand-in server of stubs/ behind fbApi and instaApi,
 * and the look-ups the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected File storage;
    protected SiteServer server;

    @Before
    public void setUpDevice() throws Exception {
        storage = Files.createTempDirectory("device").resolve("emulated/0").toFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        server = new SiteServer(new File("stubs/sites/data.json"), new File("stubs/sites/media"));
        fbApi.host = server.url;
        instaApi.host = server.url;
        // each test has a new App: drop the preferences kept from the last one
        prefloader.destroy();
        // the user has allowed the storage access that MainActivity asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Dana's session of stubs/sites/data.json, as FacebookLogin leaves it. */
    protected static void loginFacebook(String token) {
        CookieManager.getInstance().setCookie("https://www.facebook.com", "c_user=1001");
        CookieManager.getInstance().setCookie("https://www.facebook.com", "xs=xs-5f2a");
        prefloader.SavePref("key", token);
        prefloader.SavePref("facebookLogin", "1");
    }

    /** The session of stubs/sites/data.json's Instagram account, as InstagramLogin leaves it. */
    protected static void loginInstagram(String sessionId) {
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "ds_user_id=5001");
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=" + sessionId);
        prefloader.SavePref("userid", "5001");
        prefloader.SavePref("sessionid", sessionId);
        prefloader.SavePref("instagramLogin", "1");
    }

    /** The next activity started of that class, skipping others; null if none. */
    protected static Intent nextStarted(Class<?> activity) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()))
                return intent;
        return null;
    }

    protected static <T extends android.app.Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return started;
    }

    /** The view of a StoryActivity's page (0 is the first tab). */
    protected static View page(StoryActivity story, int position) {
        return story.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** The main tab at position once its loading has ended. */
    protected static View loadedTab(MainActivity main, int position) {
        View tab = tab(main, position).getView();
        waitFor(() -> tab.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return tab;
    }

    /** The login page's WebView. */
    protected static android.webkit.WebView page(BaseActivity login) {
        return (android.webkit.WebView) ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The grid item at position of the screen's list. */
    protected static View item(View parent, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView grid = parent.findViewById(R.id.recyclerView);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a story and picks a menu entry; false if the menu lacks it. */
    protected static boolean pick(View story, int menuId) {
        story.performLongClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (menu.getMenu().findItem(menuId) == null)
            return false;
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuId));
        return true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done, as the phone would while requests and saves finish. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** The fragment of the main tab at position (0 Facebook, 1 Instagram, 2 WhatsApp). */
    protected static Fragment tab(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
