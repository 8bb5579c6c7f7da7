/*
 * Exercises the Instagram side of the app under Robolectric. Login is driven by calling the login
 * WebView client's onPageFinished by hand after setting cookies in CookieManager, and the saved
 * preferences are then checked. The main screen's tab index 1 and the story screen are read
 * against what the local server serves. Most tests log in first, either through that flow or
 * through the base class's loginInstagram with a session value, and use waitFor where a load runs
 * in the background. The last test feeds JSON strings straight to the parsers.
 */
package app.fingerprint.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.Story;
import Models.UserData;
import Models.friendStory;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.fingerprint.lockscreen.Utils.prefloader;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InstagramTest extends AppTestBase {

    @Test
    public void loginThenTheTabShowsTheTray() {
        loadedTab(startMain(), 1).findViewById(R.id.loginButton).performClick();
        InstagramLogin login = start(InstagramLogin.class, nextStarted(InstagramLogin.class));
        WebView page = page(login);
        // The first onPageFinished comes before any cookie exists, so it must leave the login
        // screen open. Only the second call, made once ds_user_id and sessionid are set, stores
        // them and finishes.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.instagram.com/accounts/login/");
        assertTrue(!login.isFinishing());
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "ds_user_id=5001");
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=sess-77b3");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.instagram.com/");
        assertEquals("5001", prefloader.LoadPrefString("userid"));
        assertEquals("sess-77b3", prefloader.LoadPrefString("sessionid"));
        assertEquals(1, prefloader.LoadPref("instagramLogin"));
        assertTrue(login.isFinishing());

        // A new MainActivity is started from the intent the login screen fired, and its tray then
        // shows two friends with the first one's name.
        View tab = loadedTab(start(MainActivity.class, nextStarted(MainActivity.class)), 1);
        assertEquals("2 friends", text(tab, R.id.count));
        assertEquals("Cole Park", text(item(tab, 0), R.id.title));
        assertEquals("view stories", text(item(tab, 0), R.id.count));
    }

    @Test
    public void anUnknownSessionOrNoCookieShowsRetry() {
        // The session value "expired" is not one the server accepts, so the tray load fails and
        // the retry container stays visible.
        loginInstagram("expired");
        View tab = loadedTab(startMain(), 1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loadDataContainer).getVisibility());

        // With every cookie removed, even the session value accepted in the other tests ends in
        // the retry view. waitFor lets the background load finish before the check.
        CookieManager.getInstance().removeAllCookies(null);
        prefloader.SavePref("sessionid", "sess-77b3");
        tab.findViewById(R.id.loadDataButton).performClick();
        waitFor(() -> tab.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loadDataContainer).getVisibility());
    }

    @Test
    public void logoutClearsTheLoginFlag() {
        loginInstagram("sess-77b3");
        View tab = loadedTab(startMain(), 1);
        tab.findViewById(R.id.logout).performClick();
        // This clicks the confirm dialog's own logout button, not the tab's.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        assertEquals("0", prefloader.LoadPrefString("instagramLogin"));
        assertEquals("Login required", text(tab, R.id.count));
    }

    @Test
    public void aFriendLoadsTheStoriesFromTheServer() {
        loginInstagram("sess-77b3");
        item(loadedTab(startMain(), 1), 0).performClick();
        StoryActivity story = start(StoryActivity.class, nextStarted(StoryActivity.class));
        ViewPager pager = story.findViewById(R.id.pager);
        // The adapter is set only after the reel arrives, so its absence means the load has not
        // ended yet.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        List<Story> stories = StoryActivity.friend.stories;
        // The server gives each image candidates of widths 640, 1080 and 150, and each video
        // widths 480 and 720. The source is the widest of these and the thumb is the narrowest.
        assertEquals(server.url + "/instagram/media/beach.jpg?w=1080", stories.get(0).source);
        assertEquals(server.url + "/instagram/media/beach.jpg?w=150", stories.get(0).thumb);
        assertEquals(server.url + "/instagram/media/clip.mp4?w=720", stories.get(1).source);
        assertTrue(stories.get(1).isVideo);
    }

    @Test
    public void storiesThatCannotLoadLeaveAMessage() {
        loginInstagram("sess-77b3");
        item(loadedTab(startMain(), 1), 1).performClick();
        // The saved session is swapped after the click but before the story screen starts, so its
        // reel request is refused. The test then expects a toast and no adapter.
        prefloader.SavePref("sessionid", "expired");
        ViewPager pager = start(StoryActivity.class, nextStarted(StoryActivity.class)).findViewById(R.id.pager);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cant load stories, try again", ShadowToast.getTextOfLatestToast());
        assertNull(pager.getAdapter());
    }

    @Test
    public void instagramParsersSkipBadItemsAndRejectBadBodies() throws Exception {
        // The candidates come in the order 640, 150, 1080, 1080. The asserts show the first of the
        // widest ("l", not "l2") becomes the source and the narrowest ("s") the thumb.
        String image = "{\"id\":\"1\",\"media_type\":1,\"image_versions2\":{\"candidates\":["
                + "{\"width\":640,\"url\":\"m\"},{\"width\":150,\"url\":\"s\"},{\"width\":1080,\"url\":\"l\"},{\"width\":1080,\"url\":\"l2\"}]}}";
        String noCandidates = "{\"id\":\"2\",\"media_type\":1,\"image_versions2\":{\"candidates\":[]}}";
        String videoWithoutVersions = "{\"id\":\"3\",\"media_type\":2,\"image_versions2\":{\"candidates\":[{\"width\":1,\"url\":\"t\"}]},\"video_versions\":[]}";
        // Only the first of three items survives, because item 2 has no candidates and item 3 is a
        // video without video versions.
        List<Story> stories = Story.parseBulkInstagram("{\"items\":[" + image + "," + noCandidates + "," + videoWithoutVersions + "]}");
        assertEquals(1, stories.size());
        assertEquals("l", stories.get(0).source);
        assertEquals("s", stories.get(0).thumb);
        // A body with no items list gives null rather than an empty list. Likewise, data with no
        // tray gives null, and a friend whose user object lacks a name gives null.
        assertNull(Story.parseBulkInstagram("{\"message\":\"login_required\"}"));
        assertNull(UserData.parseInstagramData("{\"status\":\"fail\"}"));
        assertNull(friendStory.parseInstagramFriend(new JSONObject("{\"id\":\"1\",\"user\":{}}")));
        // A tray holding one full entry and one empty object still yields two friends.
        assertEquals(2, UserData.parseInstagramData("{\"tray\":[{\"id\":\"1\",\"user\":{\"full_name\":\"A\",\"profile_pic_url\":\"p\"}},{}]}").friends.size());
    }
}
