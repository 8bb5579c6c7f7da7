/*
 * Binds a story list to grid cells that show a rounded thumbnail, a play marker for videos and
 * click handlers. A tap opens the story in a viewer. The option button or a long press opens a
 * popup menu, and the menu's entries depend on whether a file already exists at the story's
 * download path and on the delete flag. The menu actions download, view, share or delete.
 * Downloads go through savemanager; on completion the row is refreshed through updateItem, which
 * finds the row by its list index. Delete removes the story from the shared list as well as from
 * disk.
 */
package Adapters;

import Models.Story;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import api.fbApi;

import app.fingerprint.lockscreen.App;
import app.fingerprint.lockscreen.ImageViewer;
import app.fingerprint.lockscreen.R;
import app.fingerprint.lockscreen.StoryActivity;
import app.fingerprint.lockscreen.videoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import interfaces.onDataInterface;
import interfaces.onReadyLisetener;

import java.io.File;
import java.util.List;

import utils.savemanager;

public class storyAdapter extends RecyclerView.Adapter<storyAdapter.MyViewHolder> {
    public boolean fileTypeCheck=false;
    public boolean allowDownload=false;
    /**
     * Decides between file_menu3 and file_menu2 for a story whose file is already saved.
     */
    public boolean allowDelete=false;
    /**
     * Held by reference, not copied, so the rows that delete removes also disappear from the
     * caller's list.
     */
    public List<Story> list;
    
    /**
     * Set only by the four-argument constructor. Download completion uses it to post work back to
     * the UI thread and to show the image toast.
     */
    Activity activity;
    /**
     * Leaves activity null and both flags false.
     */
    public storyAdapter(List<Story> list){
        this.list=list;
    }
    public storyAdapter(List<Story> list, Activity activity, boolean allowDownload,boolean allowDelete){
        this.list=list;
        this.activity=activity;
        this.allowDownload=allowDownload;
        this.allowDelete=allowDelete;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story, parent, false);
        return new MyViewHolder(v);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each listener below captures this story, so a click acts on the story that was bound at
        // this moment.
        Story story = list.get(position);
         // Loads through the application context rather than the activity. The image is
         // center-cropped first and then given a 15-pixel corner radius.
         Glide
                .with(App.getApp())
                .load(story.thumb)
                .transform(new CenterCrop(),new RoundedCorners(15))
                 .into(holder.thumb);

         if(story.isVideo){
             holder.play.setVisibility(View.VISIBLE);
         }else{
             holder.play.setVisibility(View.GONE);
         }

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(story);
            }
        });
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(story,view);
            }
        });
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu(story,view);
                return true;
            }
        });
        // Picks the download button's visibility from whether a file exists at the download path,
        // using the video or the image check depending on the story's type.
        if (story.isVideo) {
            if (savemanager.isVideoDownloaded(story.getDownloadPath())) {
                holder.download.setVisibility(View.GONE);
            } else {
                holder.download.setVisibility(View.VISIBLE);
            }
        }else{
            if (savemanager.isImageDownloaded(story.getDownloadPath())) {
                holder.download.setVisibility(View.GONE);
            } else {
                holder.download.setVisibility(View.VISIBLE);
            }

        }

        // This unconditional call hides the download button on every row, replacing the visibility
        // chosen just above.
        holder.download.setVisibility(View.GONE);
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownloadProcess(story);
            }
        });
    }
    /**
     * Wraps the file in a FileProvider content URI and chooses the MIME type from the path.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the URI, and
     * FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the application
     * context. A path containing neither extension shares nothing.
     */
    private void share(String path) {
        File file=new File(path);
        Uri uri=FileProvider.getUriForFile(App.getApp(), "app.fingerprint.lockscreen", file);

        // Matching lowercases the path and uses contains, so "clip.JPG" is shared as an image, and
        // so is any path with ".jpg" anywhere inside it.
        if (path.toLowerCase().contains(".jpg")) {


            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooserIntent=Intent.createChooser(shareIntent,"Share Image using");
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getApp().startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(App.getApp(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }else if (path.toLowerCase().contains(".mp4")){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooserIntent=Intent.createChooser(shareIntent,"Share Video using");
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getApp().startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(App.getApp(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Images are saved straight from story.source. Videos whose source is already reachable are
     * saved from that source; every other video first asks fbApi for a source URL by story id and
     * then saves from that URL. Each successful save ends by refreshing the story's row.
     */
    private void startDownloadProcess(Story story){
        if(story.isVideo){
            // whatsapp, instagram and local sources are saved directly; other videos need their source loaded first
            boolean isWhatsappLocalOrInstagramStory=(story.source.toLowerCase().contains("whatsapp")||!story.source.toLowerCase().contains("https")&&story.source.toLowerCase().contains("emulated")||story.source.toLowerCase().contains("instagram"));
            if(isWhatsappLocalOrInstagramStory){
                //start downloand process
                savemanager.saveVideo(story.source, story.getDownloadPath(), activity, new onReadyLisetener() {
                    @Override
                    public void onReady(String path) {
                        // Posts back to the UI thread before touching the story and notifying the
                        // adapter.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //saved to file
                                story.source = path;
                                updateItem(story);
                            }
                        });
                    }
                });
            }else{
                new fbApi().loadVideoSource(story.id, new onDataInterface() {
                    @Override
                    public void onLoaded(Object data) {

                            // Creates the target folder under external storage before saving.
                            // mkdir creates only the last path level.
                            String saveDir = Environment.getExternalStorageDirectory().getPath() + "/facebookStories";
                            File dir = new File(saveDir);
                            if(!dir.exists())dir.mkdir();
                            // data is cast to String, so onLoaded has to deliver the resolved
                            // video URL as a string; any other type throws ClassCastException.
                            savemanager.saveVideo((String) data, story.getDownloadPath(), activity, new onReadyLisetener() {
                                @Override
                                public void onReady(String path) {
                                    //saved to file
                                    story.source = path;
                                    updateItem(story);
                                }
                            });

                    }

                    @Override
                    public void onFaild(Object error) {
                        // error is unboxed as an Integer. Code -1 and code -2 each show their own
                        // message, and any other code shows nothing.
                        int errorCode =(Integer)error;
                        if(errorCode ==-1){
                            Toast.makeText(App.getApp(), "Cant get video data, try restarting the app", Toast.LENGTH_SHORT).show();
                        }else if(errorCode ==-2){
                            Toast.makeText(App.getApp(), "Cant get video data, Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }



        }else{
            // Passes null where the video save passes the activity.
            savemanager.saveImage(story.source, story.getDownloadPath(), null, new onReadyLisetener() {
                @Override
                public void onReady(String path) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //saved to file
                            updateItem(story);
                            // The image branch is the only one that confirms a save with a toast.
                            Toast.makeText(activity, "Image saved", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }



    }
    /**
     * indexOf matches by equals, so the row is found at its current position even after earlier
     * rows have been removed.
     */
    private void updateItem(Story story){
        notifyItemChanged(list.indexOf(story));
    }
    /**
     * Chooses one of three menu resources: file_menu when nothing is saved at the download path;
     * otherwise file_menu3 when deletion is allowed and file_menu2 when it is not. One handler
     * serves all three menus.
     */
    void showMenu(Story itm, View v){
        PopupMenu popupMenu=new PopupMenu(v.getContext(),v);
        MenuInflater menuInflater=popupMenu.getMenuInflater();
        if(itm.isVideo){

            if(savemanager.isVideoDownloaded(itm.getDownloadPath())){
                if (allowDelete){
                    menuInflater.inflate(R.menu.file_menu3,popupMenu.getMenu());
                }else{
                    menuInflater.inflate(R.menu.file_menu2,popupMenu.getMenu());
                }
            }else{
                menuInflater.inflate(R.menu.file_menu,popupMenu.getMenu());

            }
        }else{
            if(savemanager.isImageDownloaded(itm.getDownloadPath())){
                if (allowDelete){
                    menuInflater.inflate(R.menu.file_menu3,popupMenu.getMenu());
                }else{
                    menuInflater.inflate(R.menu.file_menu2,popupMenu.getMenu());
                }
            }else{
                menuInflater.inflate(R.menu.file_menu,popupMenu.getMenu());

            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.download:
                        startDownloadProcess(itm);
                        return true;
                    case R.id.view:
                        openFile(itm);
                        return true;
                    case R.id.share:
                        // Shares the saved copy at the download path, not the remote source.
                        share(itm.getDownloadPath());
                        return true;
                    case R.id.delete:
                        delete(itm);
                        return true;
                }
                // An item id outside the switch returns false, so that click is not consumed.
                return false;
            }
        });

        popupMenu.show();
    }
    /**
     * Images open in ImageViewer with the source, id and save path. Videos open in videoPlayer. A
     * file already at the download path plays locally; otherwise the player gets the source for an
     * "instagram" or "whatsapp" source and the story id for anything else, together with the save
     * path. The instagram test is case-sensitive, while the whatsapp test lowercases the source
     * first.
     */
    void openFile(Story story){
        StoryActivity.showInterOnResume=true;
        // Starts out as the video player intent and is replaced when the story is an image.
        Intent intent=new Intent(App.getApp(), videoPlayer.class);
        if (!story.isVideo){
            intent=new Intent(App.getApp(), ImageViewer.class);
            intent.putExtra("file",story.source);
            intent.putExtra("id",story.id);
            intent.putExtra("savePath",story.getDownloadPath());
        }else{
            if(savemanager.isVideoDownloaded(story.getDownloadPath())){
                Log.e("tag1","video downloaded so open localy");
                intent.putExtra("file",story.getDownloadPath());
            }else{
                if(story.source.contains("instagram")){
                    //file is from instagram
                    intent.putExtra("file",story.source);
                }
                else if(story.source.toLowerCase().contains("whatsapp")){
                    //whatsapp video
                    intent.putExtra("file",story.source);
                }
                else{
                    //file id is facebook stories
                    intent.putExtra("file",story.id);
                }
                intent.putExtra("savePath",story.getDownloadPath());
            }
        }
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getApp().startActivity(intent);
    }
    /**
     * Deletes the saved file and removes the story from the shared list, then tells the adapter
     * which row went away.
     */
    private void delete(Story story){
        savemanager.delleteFile(story.getDownloadPath());
        Toast.makeText(App.getApp(), "Item deleted", Toast.LENGTH_SHORT).show();
        // The index has to be read before remove: afterwards indexOf returns -1 and
        // notifyItemRemoved would get the wrong position.
        int pos = list.indexOf(story);
        list.remove(story);
        notifyItemRemoved(pos);
    }
    /**
     * Looks up the cell's child views once per inflated cell, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public View parent;
        public View bottomButtons;
        public TextView count;
        ImageView thumb,option;
        ImageView download;
        ImageView play;
        public MyViewHolder(View itemView) {
            super(itemView);
            parent=itemView;
             thumb=this.parent.findViewById(R.id.image);
            option=this.parent.findViewById(R.id.option);
            count=this.parent.findViewById(R.id.count);
             download=this.parent.findViewById(R.id.download);
            play=this.parent.findViewById(R.id.play);
        }
    }
    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (list==null)return  0;
        return list.size();
    }



    void continueVideoSave(){

    }

}
