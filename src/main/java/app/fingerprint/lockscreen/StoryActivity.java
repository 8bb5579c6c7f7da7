package app.fingerprint.lockscreen;

import Adapters.SectionAdapter2;

import Models.Story;
import Models.friendStory;

import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import api.instaApi;

import interfaces.onDataInterface;

import java.util.List;

/**
 * The stories of friend, set before the activity starts: videos and images tabs, or only the one
 * kind there is. An Instagram friend's stories are loaded first.
 */
public class StoryActivity extends BaseActivity {
    public static friendStory friend;
    /** Set when a story is opened from this screen. */
    public static boolean showInterOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        setTitle(friend.name);
        if (!friend.isInstagramStory()) {
            showStories();
            return;
        }
        instaApi.getInstance().loadUserStories(friend.id, new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                friend.stories = (List<Story>) data;
                showStories();
            }

            @Override
            public void onFaild(Object error) {
                Toast.makeText(App.getApp(), "Cant load stories, try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void showStories() {
        int type = friend.hasOnlyVideos() ? 1 : friend.hasOnlyImages() ? 2 : 0;
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new SectionAdapter2(getSupportFragmentManager(), friend.stories, true, false, type));
    }
}
