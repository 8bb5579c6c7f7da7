/*
 * Shows a given list of stories in a two-column grid, or the loadDataContainer panel when the list
 * is empty. newInstance copies the list and the download and delete flags into fields.
 * onViewCreated builds a storyAdapter from those fields each time the view is created.
 */
package fragments;

import Adapters.storyAdapter;

import Models.Story;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fingerprint.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class content_fragment extends Fragment {

    /**
     * Passed straight to storyAdapter. Both stay false when the fragment is made with the
     * no-argument constructor.
     */
    boolean allowDownload;
    boolean allowDelete;

    RecyclerView recyclerView;
    public content_fragment() {
    }
    Dialog d;

    /**
     * Starts empty, so a fragment built without newInstance shows the empty panel.
     */
    List<Story> stories = new ArrayList<>();
    storyAdapter mAdapter;
    View parent;



    /**
     * The fields are set directly rather than through an arguments Bundle, so they exist only on
     * this instance. A fragment recreated by the system from saved state keeps the empty list from the
     * field initializer.
     */
    public static content_fragment newInstance(List<Story> stories, boolean allowDownload, boolean allowDelete) {
        content_fragment fragment = new content_fragment();

        // Copies into a new list, so later changes to the caller's list never reach this grid. A
        // null argument throws NullPointerException in addAll.
        fragment.stories=new ArrayList<>();
        fragment.stories.addAll(stories);
        fragment.allowDownload=allowDownload;
        fragment.allowDelete = allowDelete;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        recyclerView = parent.findViewById(R.id.recyclerView);
        // An empty list makes the panel visible and sets no adapter. Otherwise the grid gets an
        // adapter and the panel is hidden.
        if (stories.size() == 0) {
            parent.findViewById(R.id.loadDataContainer).setVisibility(View.VISIBLE);
        } else {
            // The adapter and layout manager are built again on every view creation, for example
            // when the fragment returns from the back stack.
            mAdapter = new storyAdapter(stories, getActivity(),allowDownload,allowDelete);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(mAdapter);
            parent.findViewById(R.id.loadDataContainer).setVisibility(View.GONE);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
