/*
 * Robolectric tests of the Facebook side against the server that AppTestBase starts. They cover
 * logging in through FacebookLogin's WebView callbacks, the friends tab, a rejected or missing
 * session, logout, the story screen's tabs, video playback and download, and the Facebook parsers.
 * Each session is either made by driving FacebookLogin or set directly with loginFacebook.
 */
package app.fingerprint.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.universalvideoview.UniversalVideoView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends AppTestBase {

    @Test
    public void loginThenTheTabShowsTheFriends() {
        // The login button starts FacebookLogin, and nextStarted takes that intent so that start
        // can build the activity from it.
        loadedTab(startMain(), 0).findViewById(R.id.loginButton).performClick();
        FacebookLogin login = start(FacebookLogin.class, nextStarted(FacebookLogin.class));
        WebView page = page(login);
        CookieManager.getInstance().setCookie("https://www.facebook.com", "c_user=1001");
        CookieManager.getInstance().setCookie("https://www.facebook.com", "xs=xs-5f2a");
        // The WebView here loads nothing, so the test sets both session cookies and calls
        // onPageFinished itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.facebook.com/home.php");
        // evaluateJavascript's callback gets the token as a JSON string with its quotes.
        // FacebookLogin strips them, so the key is saved as dtsg-9c1e.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"dtsg-9c1e\"");
        assertEquals("dtsg-9c1e", prefloader.LoadPrefString("key"));
        assertEquals(1, prefloader.LoadPref("facebookLogin"));
        assertTrue(login.isFinishing());

        // MainActivity is built from the intent that FacebookLogin started, as after a real login.
        View tab = loadedTab(start(MainActivity.class, nextStarted(MainActivity.class)), 0);
        assertEquals("3 friends", text(tab, R.id.count));
        assertEquals("Alex Kim", text(item(tab, 0), R.id.title));
        assertEquals("2 story", text(item(tab, 0), R.id.count));
        // The play mark shows on the first friend, who has videos and images, and not on the
        // third, who has only images (see the titles in
        // aFriendOpensTheTabsOfTheKindsOfStoriesThereAre).
        assertEquals(View.VISIBLE, item(tab, 0).findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, item(tab, 2).findViewById(R.id.play).getVisibility());
    }

    @Test
    public void aPageWithoutSessionOrTokenLogsNothingIn() {
        FacebookLogin login = start(FacebookLogin.class, null);
        WebView page = page(login);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.facebook.com/login");
        // With no cookies, onPageFinished returns before evaluating any JavaScript, so no callback
        // exists.
        assertNull(shadowOf(page).getLastEvaluatedJavascriptCallback());
        loginFacebook("");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.facebook.com/home.php");
        // There is a session, but the page answers "null" for the token, so nothing is saved and
        // the screen stays open. The key keeps the empty value that loginFacebook gave it.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("", prefloader.LoadPrefString("key"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aSessionTheServerRejectsOpensLoginAgainAndNoCookieShowsRetry() {
        loginFacebook("stale-token");
        // The server rejects the stale token, so the tab opens FacebookLogin again and shows its
        // retry container.
        View tab = loadedTab(startMain(), 0);
        assertNotNull(nextStarted(FacebookLogin.class));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loadDataContainer).getVisibility());

        // With no cookie at all, a retry keeps the container shown and does not open the login
        // page.
        CookieManager.getInstance().removeAllCookies(null);
        tab.findViewById(R.id.loadDataButton).performClick();
        waitFor(() -> tab.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loadDataContainer).getVisibility());
        assertNull(nextStarted(FacebookLogin.class));
    }

    @Test
    public void logoutClearsTheSession() {
        loginFacebook("dtsg-9c1e");
        View tab = loadedTab(startMain(), 0);
        tab.findViewById(R.id.logout).performClick();
        // The tab's logout button opens a dialog whose own logout button clears the key and sets
        // the flag to "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        assertEquals("", prefloader.LoadPrefString("key"));
        assertEquals("0", prefloader.LoadPrefString("facebookLogin"));
        assertEquals("Login required", text(tab, R.id.count));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loginContainer).getVisibility());
    }

    @Test
    public void aFriendOpensTheTabsOfTheKindsOfStoriesThereAre() {
        loginFacebook("dtsg-9c1e");
        View tab = loadedTab(startMain(), 0);
        // The expected page titles for friends 0 to 2 are both kinds, videos only and images only,
        // matching types 0, 1 and 2 picked by StoryActivity.showStories.
        String[][] titles = {{"Videos", "Images"}, {"Videos"}, {"Images"}};
        for (int position = 0; position < 3; position++) {
            item(tab, position).performClick();
            ViewPager pager = start(StoryActivity.class, nextStarted(StoryActivity.class)).findViewById(R.id.pager);
            assertEquals(titles[position].length, pager.getAdapter().getCount());
            for (int page = 0; page < titles[position].length; page++)
                assertEquals(titles[position][page], pager.getAdapter().getPageTitle(page));
        }

        // the system recreates the screen (a rotation): its pages are restored
        item(tab, 0).performClick();
        // StoryActivity.friend is static, so after recreate the restored screen still has its
        // second page.
        ActivityController<StoryActivity> story = Robolectric.buildActivity(StoryActivity.class, nextStarted(StoryActivity.class)).setup();
        story.recreate();
        assertNotNull(page(story.get(), 1));
    }

    @Test
    public void aVideoResolvesItsSourceToPlayAndDownload() {
        loginFacebook("dtsg-9c1e");
        item(loadedTab(startMain(), 0), 0).performClick();
        View videos = page(start(StoryActivity.class, nextStarted(StoryActivity.class)), 0);
        item(videos, 0).performClick();
        videoPlayer player = start(videoPlayer.class, nextStarted(videoPlayer.class));
        UniversalVideoView video = player.findViewById(R.id.videoView);
        // The path is set only once the video's source is resolved, so the test waits for the view
        // to be visible with a path.
        waitFor(() -> video.getVisibility() == View.VISIBLE && shadowOf(video).getVideoPath() != null);
        assertEquals(server.url + "/facebook/media/clip.mp4", shadowOf(video).getVideoPath());

        assertTrue(pick(item(videos, 0), R.id.download));
        // The download is saved under external storage in facebookStories, named after the story,
        // here 3001.mp4.
        File saved = new File(storage, "facebookStories/3001.mp4");
        waitFor(saved::exists);
        assertEquals(new File("stubs/sites/media/clip.mp4").length(), saved.length());
        // Exactly one folder matches facebookStories when case is ignored, so no second folder
        // differing only in case was made.
        assertEquals("[facebookStories]", java.util.Arrays.toString(storage.list((dir, name) -> name.equalsIgnoreCase("facebookStories"))));
    }

    @Test
    public void anUnknownVideoShowsItsMessage() {
        loginFacebook("dtsg-9c1e");
        // An id that the server does not know makes the player show its failure toast.
        start(videoPlayer.class, new android.content.Intent().putExtra("file", "9999"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cant get video data, try restarting the app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookParsersGiveNullOnBadInput() throws Exception {
        // An error object and text that is not JSON both give null user data.
        assertNull(UserData.parseFacebookData("{\"error\":1357001}"));
        assertNull(UserData.parseFacebookData("not json"));
        assertNull(friendStory.parseFacebookFriend(new JSONObject("{\"threads\":{\"nodes\":[]}}")));
        JSONObject photo = new JSONObject("{\"root_message\":{\"message_media\":{\"__typename\":\"Photo\",\"id\":\"9\","
                + "\"preview_image\":{\"uri\":\"t\"},\"image\":{\"uri\":\"s\"}}}}");
        Story story = Story.parseFacebookStory(photo);
        assertEquals("9", story.id);
        assertTrue(!story.isVideo);
        // A photo without its full image is not parsed as a story.
        photo.getJSONObject("root_message").getJSONObject("message_media").remove("image");
        assertNull(Story.parseFacebookStory(photo));
        // Bulk parsing keeps a null entry for an item that fails, rather than dropping it.
        assertNull(Story.parseBulkFacebook(new org.json.JSONArray("[{}]")).get(0));
    }

    @Test
    public void videoSourceFallsBackFromHdToSd() {
        String hd = "https://video.example/hd.mp4", sd = "https://video.example/sd.mp4";
        // parseSource drops the "for (;;);" prefix, prefers hd_src and falls back to sd_src when
        // hd_src is null.
        assertEquals(hd, Story.parseSource("for (;;);{\"payload\":{\"hd_src\":\"" + hd + "\",\"sd_src\":\"" + sd + "\"}}"));
        assertEquals(sd, Story.parseSource("for (;;);{\"payload\":{\"hd_src\":null,\"sd_src\":\"" + sd + "\"}}"));
        // sd_src_no_ratelimit wins over both other sources when present, and hd_src alone is used
        // as it is.
        assertEquals(sd, Story.parseSource("{\"payload\":{\"hd_src\":\"x\",\"sd_src\":\"y\",\"sd_src_no_ratelimit\":\"" + sd + "\"}}"));
        assertEquals("x", Story.parseSource("{\"payload\":{\"hd_src\":\"x\"}}"));
        // An error in the payload gives null even when a source is present, and so does text that
        // is not JSON.
        assertNull(Story.parseSource("for (;;);{\"payload\":{\"error\":\"gone\",\"hd_src\":\"" + hd + "\"}}"));
        assertNull(Story.parseSource("<html>"));
    }
}
