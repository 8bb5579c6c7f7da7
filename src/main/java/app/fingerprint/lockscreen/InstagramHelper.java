package app.fingerprint.lockscreen;

public class InstagramHelper {

    /**
     * A logged-in instagram.com session cookie holds both ds_user_id and sessionid; null is not
     * valid.
     */
    public static boolean valadateCooki(String cookie) {
        return cookie != null && cookie.contains("ds_user_id=") && cookie.contains("sessionid=");
    }

}
