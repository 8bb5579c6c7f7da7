/*
 * Shows the Facebook friends list in a two-column grid, using views and state inherited from
 * main_fragment. onViewCreated wires the buttons and calls loadData. loadData shows the login
 * screen when the "facebookLogin" setting is 0, and otherwise shows a spinner while fbApi fetches
 * user data. A successful fetch is cached in data and drawn by showData. Error codes -1, -2 and -3
 * switch to the reload screen, and -3 also opens FacebookLogin. Any caller waiting in
 * onDataAvailable is answered once, on either success or failure. Logout clears cookies, resets
 * the login settings and returns to the login screen.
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
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.fbApi;

import app.fingerprint.lockscreen.FacebookLogin;
import app.fingerprint.lockscreen.R;
import app.fingerprint.lockscreen.Utils.prefloader;

import interfaces.onDataInterface;

import java.util.List;

public class Facebook_Fragment extends main_fragment
{

    View parent;
    /**
     * Holds the last successful load. getUserData answers from it without fetching again.
     */
    UserData data;
    List<friendStory> friends;
    ProgressBar progressBar;
    userRecyclerAdapter mAdapter;

    public static Facebook_Fragment newInstance()
    {
        return new Facebook_Fragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.main_fragment_layout,container,false);
    }



    @Override
    public void getUserData(onDataInterface onDataInterface) {
        if(data!=null)
        {
            onDataInterface.onLoaded(data);
        }
        else {
            // Without a cached result, the request is left to the parent's handling. loadData
            // later answers it through onDataAvailable.
            super.getUserData(onDataInterface);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        recyclerView = parent.findViewById(R.id.recyclerView);
        progressBar = parent.findViewById(R.id.progressBar);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), FacebookLogin.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        loadDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // Runs every time the view is created, so returning to this fragment fetches the data
        // again.
        loadData();
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogout();
            }
        });
        title.setText("Facebook");
    }


    void loadData()
    {
        // Every panel is hidden first so that exactly one of them is visible after the branch
        // below.
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        // LoadPref returns 0 both for a missing key and for a non-numeric value, so a fresh
        // install goes straight to the login screen.
        if(prefloader.LoadPref("facebookLogin")==0)
        {
            showLogin();
            return;
        }
        showLoading();
        Log.e("tag2","loadFacebookData");
        fbApi.getInstance().loadUserData(new onDataInterface() {
            @Override
            public void onLoaded(Object dat) {
                data = (UserData)dat;
                // Marks the result's source before it is displayed and passed on through
                // onDataAvailable.
                data.type = "facebook";
                showData(data);
            }

            @Override
            public void onFaild(Object res) {
                int error = (int)res;

                if(error==-1)
                {
                    showLoadData();
                }
                else if(error==-2)
                {
                    Log.e("tag2","error "+error+": Check your network");
                    Toast.makeText(getActivity(),"Check your internet connection",Toast.LENGTH_SHORT).show();
                    showLoadData();

                }
                else if(error==-3)
                {
                    // Opens the login screen for -3 while the reload button is still shown
                    // underneath it.
                    RetrieveLoginData();
                    showLoadData();

                }
                if(onDataAvailable!=null)
                {
                    onDataAvailable.onFaild(res);
                    // Cleared after one use, so each waiting callback receives exactly one answer.
                    onDataAvailable = null;
                }
            }
        });
    }

    void showLoading()
    {
        logout.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    void showLogin()
    {
        logout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // count doubles as a status line and shows the login message here instead of a friend
        // total.
        count.setText("Login required");
    }

    void showDataLayout()
    {
        logout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
    void showLoadData()
    {
        logout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        loadDataCotainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showLogout() {
        Dialog d = new Dialog(getContext());
        d.setContentView(R.layout.logout_dialog);
        d.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape show through.
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.show();
        d.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                logout();
            }
        });
    }
    /**
     * NEW_TASK is set because the activity is started from the fragment's host. The result is
     * picked up only when loadData runs again.
     */
    private void RetrieveLoginData() {
        Log.e("tag1", "retrievzData called");

        Intent i = new Intent(getActivity(), FacebookLogin.class);
        Log.e("tag1", "calling facebook api");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    void showData(UserData data)
    {
        // Two columns per row. A new layout manager and adapter are created on every successful
        // load.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // Reads this.data rather than the parameter. Here both refer to the same object, because
        // loadData passes the field.
        mAdapter = new userRecyclerAdapter(this.data.friends,getActivity());
        recyclerView.setAdapter(mAdapter);
        progressBar.setVisibility(View.GONE);
        showDataLayout();
        dataLoaded = true;
        if(onDataAvailable!=null)
        {
            onDataAvailable.onLoaded(data);
            onDataAvailable = null;
        }
        // For example, 12 friends show as "12 friends".
        count.setText(this.data.friends.size()+" friends");
    }
    private void logout() {
        // On API 22 and later, flush persists the cookie change directly. Older versions go
        // through CookieSyncManager, which writes its changes to storage on sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().setCookie("https://www.facebook.com", "");
            CookieManager.getInstance().flush();
        }
        else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager
                    .createInstance(getActivity().getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://www.facebook.com", "");
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        count.setText("Login required");
        recyclerView.setAdapter(null);
        prefloader.SavePref("key","");
        // Setting "facebookLogin" to "0" sends the next loadData to the login screen.
        prefloader.SavePref("facebookLogin","0");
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
     * The dialog cannot be cancelled, so it closes only when the retry button runs loadData.
     */
    private void showInternetDialog()
    {
        Dialog d = new Dialog(getActivity());
        d.setContentView(R.layout.internet_connection);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.show();
        d.findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
                d.dismiss();
            }
        });
    }
}
