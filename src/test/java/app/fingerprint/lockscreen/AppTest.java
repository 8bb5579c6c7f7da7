/*
 * Robolectric tests of the main screen, the WhatsApp tab and favorites, watcherService and the
 * preference loader. They run on the temporary storage and fresh preferences that AppTestBase sets
 * up before each test. Files made under that storage drive the WhatsApp readers, and the service's
 * notification views are inflated and clicked to test its close button.
 */
package app.fingerprint.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.Story;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import api.whatsappApi;

import app.fingerprint.lockscreen.Utils.prefloader;

import fragments.main_fragment;

import interfaces.onDataInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class AppTest extends AppTestBase {

    @Test
    public void startShowsTheThreeTabsAndTheService() {
        MainActivity main = startMain();
        assertEquals("Facebook", text(tab(main, 0).getView(), R.id.title));
        assertEquals("Instagram", text(tab(main, 1).getView(), R.id.title));
        assertEquals("Whatsapp", text(tab(main, 2).getView(), R.id.title));
        // A fresh test has no Facebook session, so the first tab asks for login.
        assertEquals("Login required", text(tab(main, 0).getView(), R.id.count));
        // Every started service intent is scanned, since the one naming watcherService need not be
        // the only or the last one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(watcherService.class.getName())));
    }

    @Test
    public void whatsappTabListsStatusesOrShowsHowToUse() throws Exception {
        File statuses = new File(storage, "WhatsApp/Media/.Statuses");
        // The folder exists but is empty, so the tab first shows its no-content view.
        statuses.mkdirs();
        Fragment whatsapp = tab(startMain(), 2);
        View tab = whatsapp.getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noContent).getVisibility());
        tab.findViewById(R.id.howToUse).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        new File(statuses, "A1.jpg").createNewFile();
        new File(statuses, "B2.mp4").createNewFile();
        // Only the jpg and the mp4 count, not .nomedia, so two stories are expected. The
        // assertions after the dialog's close click expect the tab to have read the folder again.
        new File(statuses, ".nomedia").createNewFile();
        tab.findViewById(R.id.close).performClick();
        assertEquals("2 story", text(tab, R.id.count));
        assertEquals(View.GONE, tab.findViewById(R.id.noContent).getVisibility());
        List<Object> answered = new ArrayList<>();
        ((main_fragment) whatsapp).getUserData(new onDataInterface() {
            public void onLoaded(Object data) { answered.add(data); }
            public void onFaild(Object error) { }
        });
        assertEquals(2, ((List<?>) answered.get(0)).size());
        List<Story> items = whatsappApi.getItems();
        assertEquals(2, items.size());
        // The expected id is the file name in lower case without its extension: B2.mp4 gives b2.
        assertTrue(items.stream().anyMatch(s -> s.id.equals("b2") && s.isVideo));
    }

    @Test
    public void whatsappFavoritesListEveryFileOfTheSaverFolder() throws Exception {
        assertTrue(whatsappApi.getFavorites().isEmpty());
        File saved = new File(storage, "whatsapp status saver");
        saved.mkdirs();
        new File(saved, "x.mp4").createNewFile();
        new File(saved, "notes.txt").createNewFile();
        List<Story> favorites = whatsappApi.getFavorites();
        // Unlike the statuses, every file of the saver folder counts, notes.txt included, and the
        // id keeps the extension.
        assertEquals(2, favorites.size());
        assertTrue(favorites.stream().anyMatch(s -> s.id.equals("x.mp4") && s.isVideo));
    }

    @Test
    public void serviceShowsItsNotificationAndCloseStopsIt() throws Exception {
        // create() alone, with no start command, must already set the static service field and
        // show the foreground notification.
        ServiceController<watcherService> controller = Robolectric.buildService(watcherService.class).create();
        watcherService service = controller.get();
        assertSame(service, watcherService.service);
        assertEquals(R.layout.tooltip_notification_layout, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        assertSame(service, ((watcherService.MusicBinder) service.onBind(new Intent())).getService());

        // the close button's broadcast is immutable and for this app alone; another app's "close" is ignored
        Intent close = new Intent("close").setPackage(service.getPackageName());
        // FLAG_NO_CREATE only looks up an existing broadcast, so getting one shows the service
        // made it with this package-bound intent.
        assertTrue(shadowOf(PendingIntent.getBroadcast(service, 0, close, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)).isImmutable());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "com.other";
        shadowOf(service.getPackageManager()).installPackage(other);
        // A broadcast of the same action, sent from another installed package with no target
        // package, must leave the service running.
        service.createPackageContext("com.other", 0).sendBroadcast(new Intent("close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The notification's RemoteViews are inflated into a frame so that their close button can
        // be clicked. The service stops only after the broadcast is handled, hence the wait.
        shadowOf(service).getLastForegroundNotification().contentView.apply(service, new FrameLayout(service)).findViewById(R.id.close).performClick();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void prefsReadNumbersAndStrings() {
        assertEquals(0, prefloader.LoadPref("missing"));
        assertEquals("", prefloader.LoadPrefString("missing"));
        prefloader.SavePref("n", "12");
        assertEquals(12, prefloader.LoadPref("n"));
        prefloader.SavePref("n", "abc");
        // A stored value that is not a number reads as 0 through LoadPref, while LoadPrefString
        // still returns it.
        assertEquals(0, prefloader.LoadPref("n"));
        assertEquals("abc", prefloader.LoadPrefString("n"));
    }
}
