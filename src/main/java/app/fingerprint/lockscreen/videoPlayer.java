/*
 * Plays one video, chosen by the intent extra "file", and offers a button that saves it to
 * "savePath". The path is sorted by substring tests made in order. A "statuses" path plays
 * directly and is saveable. A local "emulated" path without "https" plays with the button hidden.
 * An "instagram" path plays directly. Anything else is resolved asynchronously through fbApi, and
 * the button appears only once the real source arrives. The save button passes the shared source
 * and savePath fields to savemanager and hides itself after a non-null result.
 */
package app.fingerprint.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import api.fbApi;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import interfaces.onDataInterface;
import interfaces.onReadyLisetener;

import utils.savemanager;

public class videoPlayer extends AppCompatActivity {

    /**
     * Location handed to both the player and the save call. It stays empty until one of the
     * branches below assigns it.
     */
    String source = "";
    String savePath;
    ImageView fav;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    String path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Intent i = getIntent();
        path = i.getStringExtra("file");
        Log.e("tag2","file "+path);
         fav = findViewById(R.id.fav);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null result hides the button, so the same video is not offered for saving
                // twice.
                savemanager.saveVideo(source, savePath, videoPlayer.this, new onReadyLisetener() {
                    @Override
                    public void onReady(String res) {
                        if(res!=null)
                        {
                            fav.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        Log.e("tag1","video source "+path);
        // This test runs first, so a path containing "statuses" takes this branch even if it also
        // contains "emulated" or "instagram".
        if(path.toLowerCase().contains("statuses"))
        {
            source = path;
            playVideo(source);
            savePath = i.getStringExtra("savePath");
            Log.e("tag1","video whatsapp video "+source);
            Log.e("tag1","save path is "+savePath);
        }
       else if(!path.contains("https") && path.contains("emulated"))
        {
            source = path;
            Log.e("tag1","video was already downloaded "+source);
            playVideo(source);
            fav.setVisibility(View.GONE);
        }
        else if(path.contains("instagram"))
        {
            source = path;
            Log.e("tag1","insta video "+source);
            playVideo(source);
        }
        else {
            // The button stays hidden while the lookup runs, so it cannot be tapped while source
            // is still empty. onLoaded shows it again.
            fav.setVisibility(View.GONE);
            savePath = i.getStringExtra("savePath");
            new fbApi().loadVideoSource(path, new onDataInterface() {
                @Override
                public void onLoaded(Object data) {
                    source = (String) data;
                    fav.setVisibility(View.VISIBLE);
                    playVideo(source);
                }

                @Override
                public void onFaild(Object res) {
                    // Only -1 and -2 produce a message. Any other code leaves the screen without
                    // playback and shows nothing.
                    int error = (int)res;
                    if(error==-1)
                    {
                        Toast.makeText(App.getApp(),"Cant get video data, try restarting the app",Toast.LENGTH_SHORT).show();
                    }
                    else if(error==-2)
                    {
                        Toast.makeText(App.getApp(),"Cant get video data, Check your internet connection",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Looks up both views on each call, attaches the controller, sets the path and starts playback
     * at once. Each onCreate branch calls it at most once.
     */
    void playVideo(String source)
    {
        Log.e("tag1","playing video "+source);
        mVideoView = findViewById(R.id.videoView);
        mMediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoPath(source);
        mVideoView.start();
    }

}
