package app.fingerprint.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.fbApi;
import api.instaApi;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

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
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done, as the phone would while requests and saves finish. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The fragment of the main tab at position (0 Facebook, 1 Instagram, 2 WhatsApp). */
    protected static Fragment tab(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
