package app.fingerprint.lockscreen.Utils;

public class FBhelper {

    /**
     * A logged-in facebook.com session cookie holds both c_user and xs; null is not valid.
     */
    public static boolean valadateCooki(String cookie) {
        return cookie != null && cookie.contains("c_user=") && cookie.contains("xs=");
    }
}
