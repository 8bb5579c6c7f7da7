package app.fingerprint.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.Story;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import api.whatsappApi;

import app.fingerprint.lockscreen.Utils.prefloader;

import java.io.File;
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
        assertEquals("Facebook", text(tab(main, 0).getView(), com.facebook.R.id.title));
        assertEquals("Instagram", text(tab(main, 1).getView(), com.facebook.R.id.title));
        assertEquals("Whatsapp", text(tab(main, 2).getView(), com.facebook.R.id.title));
        assertEquals("Login required", text(tab(main, 0).getView(), R.id.count));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(watcherService.class.getName())));
    }

    @Test
    public void whatsappTabListsStatusesOrShowsHowToUse() throws Exception {
        File statuses = new File(storage, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        View tab = tab(startMain(), 2).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noContent).getVisibility());
        tab.findViewById(R.id.howToUse).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        new File(statuses, "A1.jpg").createNewFile();
        new File(statuses, "B2.mp4").createNewFile();
        new File(statuses, ".nomedia").createNewFile();
        tab.findViewById(R.id.close).performClick();
        assertEquals("2 story", text(tab, R.id.count));
        assertEquals(View.GONE, tab.findViewById(R.id.noContent).getVisibility());
        List<Story> items = whatsappApi.getItems();
        assertEquals(2, items.size());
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
        assertEquals(2, favorites.size());
        assertTrue(favorites.stream().anyMatch(s -> s.id.equals("x.mp4") && s.isVideo));
    }

    @Test
    public void serviceShowsItsNotificationAndCloseStopsIt() {
        ServiceController<watcherService> controller = Robolectric.buildService(watcherService.class).create();
        watcherService service = controller.get();
        assertSame(service, watcherService.service);
        assertEquals(R.layout.tooltip_notification_layout, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        assertSame(service, ((watcherService.MusicBinder) service.onBind(new Intent())).getService());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("close"));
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
        assertEquals(0, prefloader.LoadPref("n"));
        assertEquals("abc", prefloader.LoadPrefString("n"));
    }
}
