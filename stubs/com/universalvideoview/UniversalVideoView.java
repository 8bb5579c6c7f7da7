/*
 * Stand-in for the UniversalVideoView library's player view, which no registry here serves: the
 * platform VideoView does the playing (setMediaController, setVideoPath and start are its own).
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
