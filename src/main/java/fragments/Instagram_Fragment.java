/*
 * Shows the user's friends from instaApi in a two-column grid, and switches between login,
 * loading, retry and data panels that main_fragment looks up in its onViewCreated. onViewCreated
 * wires the buttons and calls loadData at once. loadData reads the instagramLogin preference: it
 * either stops at the login panel or shows the spinner and asks instaApi for a UserData. That
 * result ends in showData on success or in the retry panel on failure. A callback stored by
 * getUserData in onDataAvailable is answered once, on success or failure, and then cleared.
 */
package fragments;

import Adapters.userRecyclerAdapter;

import Models.UserData;
import Models.friendStory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import api.instaApi;

import app.fingerprint.lockscreen.FacebookLogin;
import app.fingerprint.lockscreen.InstagramLogin;
import app.fingerprint.lockscreen.R;
import app.fingerprint.lockscreen.Utils.prefloader;

import interfaces.onDataInterface;

import java.util.List;

public class Instagram_Fragment extends main_fragment {

    /**
     * These three fields have the same names as fields in main_fragment and hide them. Code in
     * this class reads and writes its own copies, not the parent's.
     */
    userRecyclerAdapter mAdapter;
    List<friendStory> friends;
    View parent;
    ProgressBar progressBar;
    /**
     * Holds the last successful result. getUserData hands it out directly once dataLoaded is true.
     */
    UserData data;

    public static Instagram_Fragment newInstance() {
        return new Instagram_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call must come first. It fills loginButton, loadDataButton, title, count,
        // logout and both containers, and every one of them would be null below without it.
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        // recyclerView is not redeclared here, so this assigns the field inherited from
        // main_fragment.
        recyclerView = parent.findViewById(R.id.recyclerView);
        progressBar = parent.findViewById(R.id.progressBar);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InstagramLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }
        });
        loadDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Runs on every view creation, so a recreated view queries instaApi again whenever the
        // login preference is not 0.
        loadData();
        title.setText("Instagram");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogout();
            }
        });
        loginButton.setText("Login to instagram");

    }


    /**
     * Reached only from the confirm button of the dialog in showLogout.
     */
    private void logout() {

        // From API 22 the CookieManager change is flushed directly. Older versions push it to
        // storage through a CookieSyncManager that is started, stopped and then synced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().setCookie("https://www.instagram.com", "");
            CookieManager.getInstance().flush();

        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity().getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://www.instagram.com", "");
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();

        }


        count.setText("Login required");
        // loadData compares LoadPref("instagramLogin") with 0, so the next load stops at the login
        // panel without calling instaApi.
        prefloader.SavePref("instagramLogin", "0");
        showLogin();
        // Removing the adapter takes the old friends off the grid even though the grid is already
        // hidden.
        recyclerView.setAdapter(null);


    }

    void loadData() {
        Log.e("tag2", "loadInstagramData");
        // Hides every panel before branching, so nothing from an earlier state stays on screen
        // while the preference is checked.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        int instagramLogin = prefloader.LoadPref("instagramLogin");
        if (instagramLogin == 0) {
            showLogin();
            return;
        }

        showLoading();

        // Both callbacks change views directly, so instaApi must call them on the main thread.
        instaApi.getInstance().loadUserData(new onDataInterface() {
            @Override
            public void onLoaded(Object o) {
                data = (UserData) o;
                // type is set before showData and before any waiting callback receives the object.
                data.type = "instagram";
                showData(data);
            }

            @Override
            public void onFaild(Object ob) {
                // The failure object must be an Integer: another type throws ClassCastException,
                // and null throws NullPointerException on unboxing. Codes -1, -2 and -3 all lead
                // to the retry panel, and -2 also logs. Any other code leaves the spinner from
                // showLoading on screen.
                Integer error = (Integer) ob;
                if (error == -1) {
                    showLoadData();
                } else if (error == -2) {
                    Log.e("tag2", "error " + error + ": Check your network");
                    showLoadData();
                } else if (error == -3) {
                    showLoadData();
                }
                // A waiting caller hears of the failure once and is then dropped, so a later
                // successful load will not call it again.
                if (onDataAvailable != null) {
                    onDataAvailable.onFaild(ob);
                    onDataAvailable = null;
                }

            }
        });
    }

    /**
     * Each of the four show methods sets all five views, so the screen never depends on which
     * state came before.
     */
    void showLoading() {
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
    }

    void showLogin() {
        recyclerView.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        count.setText("Login required");

    }

    void showDataLayout() {
        logout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * This is the retry state. logout stays visible so the user can still sign out after a failed
     * load.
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
     * Cancelable confirmation dialog. Only its logout button calls logout(), and it dismisses the
     * dialog first.
     */
    private void showLogout() {
        Dialog d = new Dialog(getContext());
        d.setContentView(R.layout.logout_dialog);
        d.setCancelable(true);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.show();

        d.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                logout();
            }
        });


    }

    void showData(UserData data) {
        showDataLayout();
        // A new layout manager and adapter are built on every successful load and replace the
        // earlier ones.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new userRecyclerAdapter(data.friends, getActivity());
        recyclerView.setAdapter(mAdapter);
        progressBar.setVisibility(View.GONE);
        // From now on getUserData answers from the data field instead of storing the callback.
        dataLoaded = true;
        if (onDataAvailable != null) {
            onDataAvailable.onLoaded(data);
            onDataAvailable = null;
        }

        // For example, 12 friends gives "12 friends". data.friends must not be null, here or in
        // the adapter above.
        count.setText(data.friends.size() + " friends");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getUserData(onDataInterface odi) {
        if (dataLoaded) {

            odi.onLoaded(data);
        } else {
            super.getUserData(odi);
        }
    }

    /**
     * Dialog that cannot be cancelled. Its only exit is the again button, which starts loadData
     * and then dismisses the dialog.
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
