/*
 * Stand-in for facebook.com and i.instagram.com, which can't be reached here: a small HTTP server
 * on this machine that reads accounts, friends and stories from a data file (data.json beside
 * this file), checks the session each request carries, answers from that data in the JSON the
 * app parses, and serves the media files of a folder (media/ beside this file).
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SiteServer {
    final JSONObject data;
    final File media;
    final HttpServer server;
    /** The base address, e.g. http://127.0.0.1:41234 */
    public final String url;

    public SiteServer(File dataFile, File mediaDir) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        media = mediaDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sessions are checked only against the accounts written in the data file, by plain equality
     * of cookie values and of the form's fb_dtsg. The real sites issue and check sessions
     * themselves.
     */
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> cookie = pairs(exchange.getRequestHeaders().getFirst("Cookie"), ";");
        try {
            if (path.matches("/(facebook|instagram)/media/[\\w.-]+")) {
                File file = new File(media, path.substring(path.lastIndexOf('/') + 1));
                if (file.isFile())
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/graphqlbatch") || path.equals("/video/video_data_async/")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject account = find("facebook", "c_user", cookie.get("c_user"));
                if (account == null || !account.getString("xs").equals(cookie.get("xs"))
                        || !account.getString("fb_dtsg").equals(pairs(body, "&").get("fb_dtsg")))
                    send(exchange, 200, "{\"error\":1357001,\"errorSummary\":\"Not logged in\"}");
                else if (path.equals("/api/graphqlbatch"))
                    send(exchange, 200, new JSONObject().put("o0", new JSONObject().put("data", new JSONObject().put("me", facebookUser(account)))).toString());
                else
                    send(exchange, 200, "for (;;);" + new JSONObject().put("payload", videoSource(account, pairs(exchange.getRequestURI().getQuery(), "&").get("video_id"))));
            } else if (path.startsWith("/api/v1/feed/")) {
                JSONObject account = find("instagram", "ds_user_id", cookie.get("ds_user_id"));
                if (account == null || !account.getString("sessionid").equals(cookie.get("sessionid")))
                    send(exchange, 403, "{\"message\":\"login_required\",\"status\":\"fail\"}");
                else if (path.equals("/api/v1/feed/reels_tray/"))
                    send(exchange, 200, new JSONObject().put("tray", instagramTray(account)).put("status", "ok").toString());
                else
                    send(exchange, 200, instagramReel(account, path.split("/")[5]).toString());
            } else {
                // Every path other than the media, Facebook and Instagram feed routes gets 404
                // here, whereas the real sites answer far more routes.
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject facebookUser(JSONObject account) throws Exception {
        JSONArray buckets = new JSONArray();
        JSONArray friends = account.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.getJSONObject(i);
            JSONArray threads = new JSONArray();
            JSONArray stories = friend.getJSONArray("stories");
            for (int j = 0; j < stories.length(); j++) {
                JSONObject story = stories.getJSONObject(j);
                JSONObject image = uri(mediaUrl("facebook", story.getString("image")));
                threads.put(new JSONObject().put("root_message", new JSONObject().put("message_media", new JSONObject()
                        .put("__typename", story.has("video") ? "Video" : "Photo").put("id", story.getString("id"))
                        .put("preview_image", image).put("image", image))));
            }
            buckets.put(new JSONObject()
                    .put("camera_post_bucket_owner", new JSONObject().put("id", friend.getString("id")).put("name", friend.getString("name"))
                            .put("profile_picture", uri(mediaUrl("facebook", friend.getString("picture")))))
                    .put("threads", new JSONObject().put("nodes", threads)));
        }
        return new JSONObject().put("name", account.getString("name")).put("id", account.getString("c_user"))
                .put("profile_picture", uri(mediaUrl("facebook", account.getString("picture"))))
                .put("friends_stories_buckets", new JSONObject().put("nodes", buckets));
    }

    /** hd_src and sd_src of one of the account's friends' videos, or an error. */
    JSONObject videoSource(JSONObject account, String videoId) throws Exception {
        JSONArray friends = account.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            JSONArray stories = friends.getJSONObject(i).getJSONArray("stories");
            for (int j = 0; j < stories.length(); j++) {
                JSONObject story = stories.getJSONObject(j);
                if (story.getString("id").equals(videoId) && story.has("video")) {
                    String source = mediaUrl("facebook", story.getString("video"));
                    return new JSONObject().put("hd_src", source).put("sd_src", source);
                }
            }
        }
        return new JSONObject().put("error", "This video is not available");
    }

    JSONArray instagramTray(JSONObject account) throws Exception {
        JSONArray tray = new JSONArray();
        JSONArray friends = account.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.getJSONObject(i);
            tray.put(new JSONObject().put("id", friend.getString("id")).put("user", new JSONObject()
                    .put("full_name", friend.getString("name")).put("profile_pic_url", mediaUrl("instagram", friend.getString("picture")))));
        }
        return tray;
    }

    /** The friend's items, each image in three widths and each video in two. */
    JSONObject instagramReel(JSONObject account, String friendId) throws Exception {
        JSONArray friends = account.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            if (!friends.getJSONObject(i).getString("id").equals(friendId))
                continue;
            JSONArray items = new JSONArray();
            JSONArray stories = friends.getJSONObject(i).getJSONArray("stories");
            for (int j = 0; j < stories.length(); j++) {
                JSONObject story = stories.getJSONObject(j);
                JSONObject item = new JSONObject().put("id", story.getString("id")).put("media_type", story.has("video") ? 2 : 1)
                        .put("image_versions2", new JSONObject().put("candidates", versions(story.getString("image"), 640, 1080, 150)));
                if (story.has("video"))
                    item.put("video_versions", versions(story.getString("video"), 480, 720));
                items.put(item);
            }
            return new JSONObject().put("items", items).put("status", "ok");
        }
        return new JSONObject().put("message", "User not found").put("status", "fail");
    }

    JSONArray versions(String file, int... widths) throws Exception {
        JSONArray versions = new JSONArray();
        for (int width : widths)
            versions.put(new JSONObject().put("width", width).put("url", mediaUrl("instagram", file) + "?w=" + width));
        return versions;
    }

    JSONObject find(String site, String key, String value) throws Exception {
        JSONArray accounts = data.getJSONArray(site);
        for (int i = 0; i < accounts.length(); i++)
            if (accounts.getJSONObject(i).getString(key).equals(value))
                return accounts.getJSONObject(i);
        return null;
    }

    String mediaUrl(String site, String file) {
        return url + "/" + site + "/media/" + file;
    }

    static JSONObject uri(String uri) throws Exception {
        return new JSONObject().put("uri", uri);
    }

    /** "a=1; b=2" split on ";" gives {a=1, b=2}; values are URL-decoded. */
    static Map<String, String> pairs(String text, String separator) {
        Map<String, String> map = new HashMap<>();
        if (text == null)
            return map;
        for (String part : text.split(separator)) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2)
                map.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
