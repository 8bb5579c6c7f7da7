/*
 * Base for the social-network screens. It inflates main_fragment_layout and, in onViewCreated,
 * looks up the views that subclasses switch on and off: the login and reload panels, their
 * buttons, the count and title labels and the logout icon. Subclasses must call
 * super.onViewCreated before using those fields. It also holds one pending data callback:
 * getUserData stores it here, and a subclass answers it once its data arrives.
 */
package fragments;

import Adapters.userRecyclerAdapter;

import Models.friendStory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fingerprint.lockscreen.R;

import interfaces.onDataInterface;

import java.util.List;

public class main_fragment extends Fragment {
    RecyclerView recyclerView;
    public main_fragment() {
    }
    userRecyclerAdapter mAdapter;
    List<friendStory> friends;

    /**
     * Holds at most one waiting callback. A second getUserData before data arrives replaces the
     * first, which is then never called.
     */
    public onDataInterface onDataAvailable;

    View parent;


    TextView count;

    Button loginButton, loadDataButton;

    ImageView logout;

    View loginContainer;
    View loadDataCotainer;
    /**
     * Subclasses set this to true after a successful showData. The shown code never sets it back
     * to false.
     */
    public boolean dataLoaded;

    TextView title;
    /**
     * The list is stored by reference, not copied, and this class never reads friends.
     */
    public static main_fragment newInstance(List<friendStory> friends) {
        main_fragment fragment = new main_fragment();
        fragment.friends=friends;
        return fragment;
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

    /**
     * Only looks up views. Subclasses that inflate another layout still need the same ids in it,
     * or the fields end up null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;

        loadDataCotainer = parent.findViewById(R.id.loadDataContainer);
        loginContainer = parent.findViewById(R.id.loginContainer);

        loginButton = parent.findViewById(R.id.loginButton);
        loadDataButton = parent.findViewById(R.id.loadDataButton);

        count = parent.findViewById(R.id.count);

        title = parent.findViewById(R.id.title);
        logout = parent.findViewById(R.id.logout);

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
     * Only stores the callback. Subclasses override this to answer at once when dataLoaded is
     * true.
     */
    public void getUserData(onDataInterface onDataAvailable) {
        this.onDataAvailable=onDataAvailable;
    }
}
