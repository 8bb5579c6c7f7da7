/*
 * Shows story items from whatsappApi.getItems in a two-column grid, or a tutorial panel with an
 * animated guide when there are none. There is no login step: onViewCreated calls loadData, which
 * hides the panels and passes the list straight to showData without waiting. showData either
 * switches to the tutorial on an empty list or builds a storyAdapter, sets dataLoaded and answers
 * any callback stored in onDataAvailable. A help link opens the same tutorial in a dialog.
 */
package fragments;

import Adapters.storyAdapter;

import Models.Story;
import Models.UserData;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import api.whatsappApi;

import app.fingerprint.lockscreen.FacebookLogin;
import app.fingerprint.lockscreen.R;
import app.fingerprint.lockscreen.Utils.prefloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import interfaces.onDataInterface;

import java.util.List;

import utils.Uscreen;

public class Whatsapp_Fragment extends main_fragment {

    storyAdapter mAdapter;
    List<Story> stories;
    View parent;
    ProgressBar progressBar;
    UserData data;
    /**
     * This empty-state panel belongs to this layout only, and main_fragment does not know about
     * it, so the show methods here set its visibility themselves.
     */
    View noContent;

    public static Whatsapp_Fragment newInstance() {
        return new Whatsapp_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.whatsapp_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before the lines below, because loadDataButton, title, logout and both
        // containers are looked up by main_fragment.
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        noContent = parent.findViewById(R.id.noContent);
        recyclerView = parent.findViewById(R.id.recyclerView);
        progressBar = parent.findViewById(R.id.progressBar);
        loadDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Hidden here because loadData never shows the spinner.
        progressBar.setVisibility(View.GONE);
        loadData();
        title.setText("Whatsapp");
        parent.findViewById(R.id.howToUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowToUseDialog();
            }
        });

    }

    /**
     * Inline empty state. It loads the tutorial GIF from the app's assets with 25-pixel rounded
     * corners. Its close button reruns loadData, so stories that appear in the meantime get shown.
     */
    void showHowToUse() {
        logout.setVisibility(View.GONE);
        noContent.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        ImageView imageView = parent.findViewById(R.id.im);

        Glide.with(this).load(Uri.parse("file:///android_asset/tuto.gif")).
                transform(new RoundedCorners(25)).into(imageView);
        // Calling showHowToUse again replaces the previous listener rather than adding a second
        // one.
        parent.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }


    void loadData() {

        noContent.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the grid's space in the layout while the list is fetched.
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);

        Log.e("tag2", "loadFacebookData");

        // getItems runs on the calling thread and its result is shown at once. This screen has no
        // spinner and no failure branch.
        showData(whatsappApi.getItems());
        // Runs after showData and overrides the VISIBLE that showDataLayout gave logout, so the
        // icon stays hidden even with data shown.
        logout.setVisibility(View.GONE);
    }

    void showLoading() {
        logout.setVisibility(View.GONE);
        noContent.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    void showLogin() {
        logout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noContent.setVisibility(View.GONE);

        loginContainer.setVisibility(View.VISIBLE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    void showDataLayout() {
        noContent.setVisibility(View.GONE);

        logout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    void showHowToUseDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.how_to_use);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The cast truncates. A screen width of 1080 gives 972.0, so 972; a width of 1079 gives
        // 971.1, so 971.
        double side = 0.9 * Uscreen.width;
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) side;

        ImageView imageView = dialog.findViewById(R.id.im);

        Glide.with(this).load(Uri.parse("file:///android_asset/tuto.gif")).
                transform(new RoundedCorners(25)).into(imageView);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


    /**
     * Unlike the other show methods, this one leaves noContent as it was.
     */
    void showLoadData() {

        logout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


    }

    private void RetrieveLoginData() {
        Log.e("tag1", "retrievzData called");

        Intent intent = new Intent(getActivity(), FacebookLogin.class);
        Log.e("tag1", "calling facebook api");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

    }


    /**
     * An empty list goes to the tutorial and leaves dataLoaded and onDataAvailable untouched, so a
     * caller of getUserData keeps waiting until a non-empty load. A null list throws
     * NullPointerException.
     */
    void showData(List<Story> stories) {
        if (stories.size() == 0) {
            showHowToUse();
            return;
        }
        // Kept so that getUserData can answer later from this field.
        this.stories = stories;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The flags are passed in the same order content_fragment uses for allowDownload and
        // allowDelete, so download is on and delete is off here.
        mAdapter = new storyAdapter(stories, getActivity(), true, false);
        recyclerView.setAdapter(mAdapter);
        progressBar.setVisibility(View.GONE);
        showDataLayout();
        dataLoaded = true;

        if (onDataAvailable != null) {
            onDataAvailable.onLoaded(stories);
            onDataAvailable = null;
        }
        // For example, 3 items gives "3 story". The word has no plural form.
        count.setText(stories.size() + " story");

    }

    /**
     * Once loaded, the callback is answered from the stories field. Otherwise main_fragment keeps
     * it until showData.
     */
    @Override
    public void getUserData(onDataInterface odi) {
        if (dataLoaded) {

            odi.onLoaded(stories);
        } else {
            super.getUserData(odi);
        }
    }


    /**
     * Clears the cookie for the Facebook site, empties the key preference and sets facebookLogin
     * to 0, then shows the login panel.
     */
    private void logout() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().setCookie("https://www.facebook.com", "");
            CookieManager.getInstance().flush();

        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity().getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://www.facebook.com", "");
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();

        }
        recyclerView.setAdapter(null);


        prefloader.SavePref("key", "");
        prefloader.SavePref("facebookLogin", "0");
        showLogin();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dialog that cannot be cancelled. The again button starts loadData before it dismisses the
     * dialog.
     */
    private void showInternetDialog() {
        Dialog d = new Dialog(getActivity());
        d.setContentView(R.layout.internet_connection);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.show();
        d.findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                d.dismiss();
            }
        });
    }


}
