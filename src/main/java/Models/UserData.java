/*
 * Holds the signed-in account's name, id, profile picture and the friends who have stories. It is
 * built from either a Facebook response rooted at o0.data.me or an Instagram response with a tray
 * array. Both parsers return null when the JSON or a required key is missing.
 */
package Models;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData {
    public String name,id,profilePic;
    public List<friendStory> friends;
    public String type;
    public UserData(String name, String id, String profilePic, List<friendStory> friends) {
        this.name = name;
        this.id = id;
        this.profilePic = profilePic;
        this.friends = friends;
    }

    public static UserData parseFacebookData(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            String name = jsonObject.getJSONObject("o0").getJSONObject("data").getJSONObject("me").getString("name");
            String id = jsonObject.getJSONObject("o0").getJSONObject("data").getJSONObject("me").getString("id");
            String profilePic = jsonObject.getJSONObject("o0").getJSONObject("data").getJSONObject("me").getJSONObject("profile_picture").getString("uri");
            // Friends come from friends_stories_buckets.nodes via friendStory.parseBulkFacebook,
            // which can return a list containing null entries or a null list.
            List<friendStory> list = friendStory.parseBulkFacebook(jsonObject.getJSONObject("o0").getJSONObject("data").getJSONObject("me").getJSONObject("friends_stories_buckets").getJSONArray("nodes"));
            return new UserData(name,id,profilePic,list);
        } catch (Exception e) {
            Log.e("tag1","error while parsing UserData " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static UserData parseInstagramData(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray tray = jsonObject.getJSONArray("tray");
            List<friendStory> list = friendStory.parseBulkInstagram(tray);
            // The Instagram response supplies only the friend list here, so name, id and
            // profilePic are empty strings.
            return new UserData("","","",list);
        } catch (Exception e) {
            Log.e("tag1","error while parsing UserData " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }



}
