package app.fingerprint.lockscreen;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jsibbold.zoomage.ZoomageView;

import interfaces.onReadyLisetener;

import java.io.File;

import utils.Uscreen;
import utils.savemanager;

/**
 * Shows one image full screen with pinch zoom. The "file", "savePath" and "id" extras must be
 * present, because getExtras() is dereferenced directly.
 */
public class ImageViewer extends BaseActivity {
    ZoomageView myZoomageView;


    String path,savePath,id;
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    ImageView fav;
    void setFav(boolean hide)
    {
        if(hide)
            fav.setVisibility(View.GONE);
        else
            fav.setVisibility(View.VISIBLE);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer_lib);
        path=getIntent().getExtras().getString("file");
        savePath=getIntent().getExtras().getString("savePath");
        id=getIntent().getExtras().getString("id");


        //zoomage
        myZoomageView = findViewById(R.id.myZoomageView);

        Log.e("tag2","file "+path);
        Log.e("tag2","savePath "+savePath);
        Log.e("tag2","id "+id);



        fav=findViewById(R.id.fav);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the save finishes, the button is hidden so the same image is not saved
                // twice.
                savemanager.saveImage(path, savePath, null, new onReadyLisetener() {
                    @Override
                    public void onReady(String filePath) {
                        fav.setVisibility(View.GONE);
                        Toast.makeText(activity,"Image saved,",Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });


        // An image already saved under savePath opens with the save button hidden.
        if(savemanager.isImageDownloaded(savePath))
        {
            fav.setVisibility(View.GONE);
        }

        Uscreen.Init(this);
        checkIfDownloaded(path);

    }
    private void checkIfDownloaded(String source)
    {

        // A source containing ".com" is treated as remote and shown as it is, with saving turned
        // off.
        if(source.indexOf(".com")!=-1)
        {
            showImage(source);
            fav.setVisibility(View.GONE);

        }
        else {

            // Keeps everything up to and including ".jpg", then takes the part after the last "/".
            // For example, "/a/b/x.jpg?s=1" gives "x.jpg". Without ".jpg", indexOf is -1 and the
            // cut ends at index 3.
            String tempPath=source.substring(0,source.indexOf(".jpg")+4);
            String fileName=tempPath.substring( tempPath.lastIndexOf("/")+1,tempPath.length());
            Log.e("tag1","file name is "+fileName);
            String path = Environment.getExternalStorageDirectory().getPath()+"/InstaStories";

            File file = new File(path);

            // mkdir creates only the last folder level, and its result is not checked.
            if(!file.exists())file.mkdir();



            File newFile=new File(path+"/"+fileName);

            // A local copy in InstaStories is shown instead of the source, with the save button
            // hidden.
            if(newFile.exists())
            {fav.setVisibility(View.GONE);


                showImage(path+"/"+fileName);
            }
            else {
                showImage(source);

            }



        }

    }



    void showImage(String source)
    {

        // submit() sets no view target, so the listener has to put the bitmap into the view
        // itself.
        Glide.with(this)
                .asBitmap()
                .load(source)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        Toast.makeText(ImageViewer.this,"Cant get image",Toast.LENGTH_SHORT).show();

                        // Returning false leaves the failure to Glide's own handling after the
                        // toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        bitmap = resource;
                        // The view update is posted to the UI thread because the listener may run
                        // off the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myZoomageView.setImageBitmap(resource);

                            }
                        });

                        return false;
                    }
                })
                .submit();



    }
    Bitmap bitmap;
    /**
     * Returns a rotated copy. For 90 degrees, width and height swap, e.g. 400x300 becomes 300x400.
     */
    Bitmap rotate(int degrees,Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    void updateFav()
    {

    }





}
