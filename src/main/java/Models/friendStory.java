/*
 * Represents one friend's story bucket: the owner's id, name, profile picture URL and a list of
 * Story objects, with type marking the platform (0 unset, 1 Facebook, 2 Instagram). A Facebook
 * bucket is parsed together with its stories, while an Instagram tray entry starts with an empty
 * list. The helper methods inspect that list to choose a preview image and to tell whether it
 * holds only images or only videos.
 */
package Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class friendStory {
    public String id, name, thumb;
    public List<Story> stories;
    public int type=0;

    public friendStory(String id, String name, String thumb, List<Story> stories) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.stories = stories;
    }

    /**
     * Uses the first story's full source URL as the preview. It falls back to the profile picture
     * only when the list is empty.
     */
    public String getStoryThumb() {
        if (stories.size() == 0)
            return thumb;
        return stories.get(0).source;
    }
    public static friendStory parseFacebookFriend(JSONObject jsonObject){
        try {
            String id = jsonObject.getJSONObject("camera_post_bucket_owner").getString("id");
            String name = jsonObject.getJSONObject("camera_post_bucket_owner").getString("name");
            String thumb = jsonObject.getJSONObject("camera_post_bucket_owner").getJSONObject("profile_picture").getString("uri");
            // Stories come from threads.nodes, and the list may contain nulls for items that
            // failed to parse.
            List<Story> stories = Story.parseBulkFacebook(jsonObject.getJSONObject("threads").getJSONArray("nodes"));
            friendStory friend = new friendStory(id,name,thumb,stories);
            friend.type = 1;
            return friend;
        } catch (Exception e) {
            Log.e("tag1","error while parsing friendStory " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
    public boolean isFacebookStory(){
        return type ==1;
    }
    public boolean isInstagramStory(){
        return type==2;
    }

    public static friendStory parseInstagramFriend(JSONObject jsonObject){
        try {
            String id = jsonObject.getString("id");
            String name = jsonObject.getJSONObject("user").getString("full_name");
            String thumb = jsonObject.getJSONObject("user").getString("profile_pic_url");
            // Starts with an empty, mutable list, because this parser reads no story items from
            // the tray entry.
            friendStory friend = new friendStory(id,name,thumb,new ArrayList<>());
            friend.type=2;
            return friend;
        } catch (Exception e) {
            Log.e("tag1","error while parsing friendStory " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A friend that fails to parse becomes a null entry rather than being skipped. An element that
     * is not a JSON object makes the whole list null.
     */
    public static List<friendStory> parseBulkFacebook(JSONArray jsonArray){
        List<friendStory> friends = new ArrayList<>();
        try {
            for (int i =0;i<jsonArray.length();i++){
                friends.add(parseFacebookFriend(jsonArray.getJSONObject(i)));
            }
            return friends;
        } catch (Exception e) {
            Log.e("tag1","error while parsing bullk friendStory " + e.getMessage());
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Follows the same rules as parseBulkFacebook, so failed entries stay in the list as nulls.
     */
    public static List<friendStory> parseBulkInstagram(JSONArray jsonArray){
        List<friendStory> friends = new ArrayList<>();
        try {
            for (int i =0;i<jsonArray.length();i++){
                friends.add(parseInstagramFriend(jsonArray.getJSONObject(i)));
            }
            return friends;
        } catch (Exception e) {
            Log.e("tag1","error while parsing insta bullk friendStory " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public boolean firstStoryIsVideo() {
        if(stories.size()==0)
            return false;
        return stories.get(0).isVideo;
    }

    /**
     * An empty list makes both this method and hasOnlyImages return false, so a bucket with no
     * stories is neither all-video nor all-image. Otherwise the scan stops at the first story of
     * the other kind.
     */
    public boolean hasOnlyVideos() {
        if(stories.size()==0)
            return false;
        for(int i =0;i<stories.size();i++){
            if(!stories.get(i).isVideo)
                return false;
        }
        return true;
    }

    public boolean hasOnlyImages() {
        if(stories.size()==0)
            return false;
        for(int i =0;i<stories.size();i++){
            if(stories.get(i).isVideo)
                return false;
        }
        return true;
    }
}
