package utils;

import android.content.Context;

/**
 * Screen size in pixels, read by Init.
 */
public class Uscreen {
    public static int width;

    public static void Init(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
    }
}
