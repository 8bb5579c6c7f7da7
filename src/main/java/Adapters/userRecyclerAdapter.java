/*
 * Shows one card per friend: the first story's thumbnail, the friend's avatar, name and story
 * count, and a play marker when the first story is a video. Tapping a card stores the friend in
 * the static StoryActivity.friend field and then starts StoryActivity from the application
 * context. The intent itself carries no extras, so the static field is the only way the friend
 * reaches that screen.
 */
package Adapters;

import Models.friendStory;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.fingerprint.lockscreen.App;
import app.fingerprint.lockscreen.R;
import app.fingerprint.lockscreen.StoryActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import utils.Uscreen;

public class userRecyclerAdapter extends RecyclerView.Adapter<userRecyclerAdapter.MyViewHolder> {
    public boolean fileTypeCheck=false;
    public boolean allowDownload=false;
    public boolean allowDelete=false;
    public List<friendStory> list;
    Activity activity;
    /**
     * A single field that each holder's constructor overwrites, so it refers to the card of the
     * most recently created holder.
     */
    CardView cardView;
    /**
     * Leaves both flags false.
     */
    public userRecyclerAdapter(List<friendStory> list,Activity activity){
        this.list=list;
        this.activity=activity;
    }
    public userRecyclerAdapter(List<friendStory> list, Activity activity, boolean allowDownload,boolean allowDelete){
        this.list=list;
        this.activity=activity;
        this.allowDownload=allowDownload;
        this.allowDelete=allowDelete;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_story, parent, false);
        return new MyViewHolder(v);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        friendStory friend = list.get(position);
        holder.title.setText(friend.name);

         // Glide loads the story thumbnail center-cropped with rounded corners; the avatar on the
         // next call is loaded without a transform.
         Glide
                .with(App.getApp())
                .load(friend.getStoryThumb())
                 .transform(new CenterCrop(),new RoundedCorners(15))
                 .into(holder.thumb);
        Glide
                .with(App.getApp())
                .load(friend.thumb)
                .into(holder.userThumb);
        // With zero stories the label reads "view stories"; otherwise it shows the count, so 3
        // stories shows "3 story".
        if(friend.stories.size()>0) {
            holder.count.setText((friend.stories.size()) + " story");
        }else{
            holder.count.setText("view stories");
        }
        if(friend.firstStoryIsVideo()){
            holder.play.setVisibility(View.VISIBLE);
        }else{
            holder.play.setVisibility(View.GONE);
        }

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned before startActivity because the intent carries no friend data.
                StoryActivity.friend = friend;
                Intent storyIntent = new Intent(App.getApp(), StoryActivity.class);
                storyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getApp().startActivity(storyIntent);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public View parent;
        public View bottomButtons;
        public TextView count;
        public TextView title;
        ImageView thumb;
        ImageView userThumb;
        ImageView play;
        public MyViewHolder(View itemView) {
            super(itemView);
            parent=itemView;
             thumb=this.parent.findViewById(R.id.image);
            count=this.parent.findViewById(R.id.count);
            userThumb=this.parent.findViewById(R.id.userThumb);
            title=this.parent.findViewById(R.id.title);
            play=this.parent.findViewById(R.id.play);
            cardView=this.parent.findViewById(R.id.cardView);
            // The corner radius is one twelfth of Uscreen.width, so a width of 1080 gives a radius
            // of 90.
            cardView.setRadius(Uscreen.width/12);

        }
    }
    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (list==null)return  0;
        return list.size();
    }
}
