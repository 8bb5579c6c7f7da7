/*
 * Builds Story objects from the JSON that Facebook and Instagram return for story media, and pulls
 * a video's playable URL out of a separate Facebook response. The bulk parsers loop over arrays
 * and pass each element to the single-item parsers, which return null on any missing key instead
 * of throwing. Each Story holds a thumbnail URL, a full media URL, a video flag and a folder
 * constant, and getDownloadPath joins the folder and id into a file path on external storage.
 */
package Models;

import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Story {
    public String id;
    public String thumb;
    public String source;
    public boolean isVideo = false;
    /**
     * Set to facebookFolder or instaFolder by the parsers; getDownloadPath uses it as the
     * subfolder name.
     */
    public String saveFolder;

    public static final String whatsappFolder = "whatsappStories";
    public static final String instaFolder = "instagramStories";
    public static final String facebookFolder = "facebookStories";

    public Story(String id, String thumb, String source, boolean isVideo,String saveFolder) {
        this.id = id;
        this.thumb = thumb;
        this.source = source;
        this.isVideo = isVideo;
        this.saveFolder = saveFolder;

    }

    /**
     * Every field is read from root_message.message_media, and a missing key anywhere in that
     * chain becomes a null return. The source is always the image uri, even when the media is a
     * video.
     */
    public static Story parseFacebookStory(JSONObject jsonObject){
        try {
            String thumb = jsonObject.getJSONObject("root_message").getJSONObject("message_media").getJSONObject("preview_image").getString("uri");
            String id = jsonObject.getJSONObject("root_message").getJSONObject("message_media").getString("id");
            String source = jsonObject.getJSONObject("root_message").getJSONObject("message_media").getJSONObject("image").getString("uri");

            String mediaType = jsonObject.getJSONObject("root_message").getJSONObject("message_media").getString("__typename");
            // The test ignores case, so a __typename of "Photo" gives false and "Video" gives
            // true; any type without "photo" in it counts as video.
            boolean isVideo = !mediaType.toLowerCase().contains("photo");

            return new Story(id,thumb,source,isVideo,facebookFolder);
        } catch (Exception e) {
            Log.e("tag1","error while parsing story " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the narrowest image candidate as the thumbnail. For media_type 2 the widest
     * video_versions entry is the source; otherwise the widest image candidate is.
     */
    public static Story parseInstagramStory(JSONObject jsonObject){
        try {
            String id = jsonObject.getString("id");
            int mediaType = jsonObject.getInt("media_type");


            int maxWidthPos=0 , maxWidth = 0;
            // The minimum search starts at 2000, so if every candidate is at least 2000 wide the
            // position stays 0. An empty candidates array leaves both positions at 0,
            // getJSONObject(0) throws, and the method returns null.
            int minWidthPos=0 , minWidth = 2000;
            JSONArray candidates = jsonObject.getJSONObject("image_versions2").getJSONArray("candidates");
            for (int i =0;i<candidates.length();i++){
                int width = candidates.getJSONObject(i).getInt("width");
                if(width>maxWidth){
                    maxWidth = width;
                    maxWidthPos = i;
                }
                if(width<minWidth){
                    minWidth = width;
                    minWidthPos = i;
                }
            }
            // Example: widths 1080, 640, 320 give maxWidthPos 0 and minWidthPos 2, so the 320 url
            // is the thumb and, for an image, the 1080 url is the source.
            String thumb = candidates.getJSONObject(minWidthPos).getString("url");
            Log.e("tag1", "thumb pos "+minWidthPos+"    /  "+minWidth+"    /    "+thumb);
            String source; boolean isVideo=false;
            if(mediaType==2){
                int maxVideoWidthPos=0, maxVideoWidth=0;
                JSONArray array = jsonObject.getJSONArray("video_versions");
                for (int i =0;i<array.length();i++){
                    int width = array.getJSONObject(i).getInt("width");
                    if(width>maxVideoWidth){
                        maxVideoWidth = width;
                        maxVideoWidthPos = i;
                    }
                }
                source = array.getJSONObject(maxVideoWidthPos).getString("url");
                isVideo =true;
            }else {
                source = candidates.getJSONObject(maxWidthPos).getString("url");
            }

            return new Story(id,thumb,source,isVideo,instaFolder);
        } catch (Exception e) {
            Log.e("tag1","error while parsing story " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Strips the "for (;;);" prefix, then returns the best video URL from payload. It returns null
     * when payload has an error key, when no source key exists, or when parsing fails.
     */
    public static String parseSource(String response){
        try {
            // drop the "for (;;);" prefix before the JSON body
            response = response.replace("for (;;);","");
            JSONObject root = new JSONObject(response);
            JSONObject payload = root.getJSONObject("payload");
            if(payload.has("error"))
                return null;
            String source = null;
            if (payload.has("hd_src")){
                source = payload.getString("hd_src");
                Log.e("tag1","hd src "+source);
            }
            // A fallback runs only while no usable value exists, and a value shorter than 10
            // characters, such as an empty hd_src, counts as missing. The order of preference is
            // hd_src, then sd_src, then sd_src_no_ratelimit. A short value with no later key to
            // replace it is still returned.
            if((source==null || source.length()<10) && payload.has("sd_src")){
                source = payload.getString("sd_src");
                Log.e("tag1","sd src "+source);
            }
            if(( source == null || source.length()<10) && payload.has("sd_src_no_ratelimit")){
                source = payload.getString("sd_src_no_ratelimit");
                Log.e("tag1","sd src no limit  "+source);
            }
            if(source != null)
                return source;
            else {
                Log.e("tag1","cant find video source");
                return null;
            }

        } catch (Exception e) {
            Log.e("tag1","error while parsing video story rource : "+e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Items that fail to parse are added as null entries. An element that is not a JSON object
     * makes the whole result null.
     */
    public static List<Story> parseBulkFacebook(JSONArray jsonArray){
        List<Story> stories = new ArrayList<>();
        try {
            for (int i =0;i<jsonArray.length();i++){
                stories.add(parseFacebookStory(jsonArray.getJSONObject(i)));
            }
            return stories;
        } catch (Exception e) {
            Log.e("tag1","error while parsing bullk story " + e.getMessage());
            e.printStackTrace();
            return null;
        }

    }

    public static List<Story> parseBulkInstagram(String data){
        List<Story> stories = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(data);
            JSONArray items= root.getJSONArray("items");
            for (int i =0;i<items.length();i++){

                // Unlike parseBulkFacebook, items that fail to parse are skipped, so the list
                // holds only non-null stories.
                Story story = parseInstagramStory(items.getJSONObject(i));
                if(story != null)
                stories.add(story);
            }
            return stories;
        } catch (Exception e) {
            Log.e("tag1","error while parsing bullk story " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example: where external storage is /storage/emulated/0, an Instagram image with id 42 maps
     * to /storage/emulated/0/instagramStories/42.jpg; a video gets .mp4 instead.
     */
    public String getDownloadPath(){
        return Environment.getExternalStorageDirectory().getPath()+"/"+saveFolder+"/"+id+(isVideo?".mp4":".jpg");
    }
}
