/*
 * Covers what a user does with a shown story. WhatsApp statuses copied into the emulated storage
 * open in ImageViewer or videoPlayer, whose fav button copies them into whatsappStories. Instagram
 * stories are downloaded into instagramStories and shared through a chooser. Files under the three
 * saved-story folders are listed on the saved pages and removed by delete. The status helper
 * places stub media where tab index 2 reads statuses, so each WhatsApp test starts with exactly
 * one status.
 */
package app.fingerprint.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.universalvideoview.UniversalVideoView;

import fragments.content_fragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StoryActionsTest extends AppTestBase {

    /**
     * Creates the statuses folder if needed and copies the named stub file into it. Files.copy
     * throws if that name already exists, so each name can be used once per storage.
     */
    File status(String name) throws Exception {
        File statuses = new File(storage, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        return Files.copy(new File("stubs/sites/media/" + name).toPath(), new File(statuses, name).toPath()).toFile();
    }

    @Test
    public void anImageOpensInTheViewerAndItsButtonSavesIt() throws Exception {
        File image = status("beach.jpg");
        // The first item of tab index 2 is the single status just copied, and clicking it must
        // pass that file's path to the viewer.
        item(tab(startMain(), 2).getView(), 0).performClick();
        Intent open = nextStarted(ImageViewer.class);
        assertEquals(image.getPath(), open.getStringExtra("file"));
        ImageViewer viewer = start(ImageViewer.class, open);
        View save = viewer.findViewById(R.id.fav);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        File saved = new File(storage, "whatsappStories/beach.jpg");
        // The save button turns GONE once saving ends, so waiting on that lets the copy finish
        // before the sizes are compared.
        waitFor(() -> save.getVisibility() == View.GONE);
        assertEquals(image.length(), saved.length());
    }

    @Test
    public void aVideoPlaysAtOnceAndItsButtonSavesIt() throws Exception {
        File clip = status("clip.mp4");
        item(tab(startMain(), 2).getView(), 0).performClick();
        videoPlayer player = start(videoPlayer.class, nextStarted(videoPlayer.class));
        // The video path is already set right after start, with no play click.
        assertEquals(clip.getPath(), shadowOf((UniversalVideoView) player.findViewById(R.id.videoView)).getVideoPath());
        player.findViewById(R.id.fav).performClick();
        File saved = new File(storage, "whatsappStories/clip.mp4");
        waitFor(() -> player.findViewById(R.id.fav).getVisibility() == View.GONE);
        assertEquals(clip.length(), saved.length());
    }

    @Test
    public void downloadSavesImagesAndVideosThenSharesTheFile() {
        loginInstagram("sess-77b3");
        item(loadedTab(startMain(), 1), 0).performClick();
        StoryActivity story = start(StoryActivity.class, nextStarted(StoryActivity.class));
        // The story screen holds two fragments once its stories are loaded. Page 1 holds images
        // and page 0 holds videos.
        waitFor(() -> story.getSupportFragmentManager().getFragments().size() == 2);
        View images = page(story, 1), videos = page(story, 0);

        assertTrue(pick(item(images, 0), R.id.download));
        assertTrue(pick(item(videos, 0), R.id.download));
        // Saved files are named by story id (7001, 7002), with the extension chosen by media type.
        File image = new File(storage, "instagramStories/7001.jpg"), video = new File(storage, "instagramStories/7002.mp4");
        waitFor(() -> image.length() > 0 && video.length() > 0);
        assertEquals(new File("stubs/sites/media/beach.jpg").length(), image.length());
        assertEquals(new File("stubs/sites/media/clip.mp4").length(), video.length());

        assertFalse(pick(item(images, 0), R.id.delete));
        assertTrue(pick(item(images, 0), R.id.share));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream is a content URI under the app's authority that mirrors the file's
        // path in external storage.
        assertEquals(Uri.parse("content://app.fingerprint.lockscreen/external/instagramStories/7001.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedStoriesListTheSavedFilesAndDeleteRemovesThem() throws Exception {
        // Creates two Facebook files, one Instagram file and one text file in whatsappStories. The
        // third page then shows its empty state, so notes.txt is not listed.
        for (String name : new String[]{"facebookStories/3001.mp4", "facebookStories/3002.jpg", "instagramStories/7001.jpg", "whatsappStories/notes.txt"}) {
            new File(storage, name).getParentFile().mkdirs();
            new File(storage, name).createNewFile();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Menu item 0 opens the saved stories, whose three content_fragment pages come in the
        // order Facebook, Instagram, WhatsApp.
        shadowOf(main).clickMenuItem(0);
        List<View> pages = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof content_fragment).map(f -> f.getView()).collect(Collectors.toList());
        assertEquals(3, pages.size());
        RecyclerView facebook = pages.get(0).findViewById(R.id.recyclerView);
        assertEquals(2, facebook.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) pages.get(1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pages.get(2).findViewById(R.id.loadDataContainer).getVisibility());

        // Deleting the first Facebook item drops both the list and the folder from two entries to
        // one.
        assertTrue(pick(item(pages.get(0), 0), R.id.delete));
        assertEquals(1, facebook.getAdapter().getItemCount());
        assertEquals(1, new File(storage, "facebookStories").list().length);

        // the system recreates the screen (a rotation): its three pages are restored
        controller.recreate();
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof content_fragment && f.getView() != null).count());
    }
}
