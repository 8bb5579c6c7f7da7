/*
 * Stand-in for the UniversalVideoView library's controller, which no registry here serves: the
 * platform MediaController's play, pause and seek bar.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
