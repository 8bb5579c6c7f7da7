/*
 * Shows only the entries of a story list whose isVideo is true, in a two-column grid, with the
 * loadDataContainer panel as the empty state. newInstance filters the caller's list into storyList
 * and stores the download and delete flags. onViewCreated builds a storyAdapter from storyList
 * each time the view is created.
 */
package fragments;

import Adapters.storyAdapter;

import Models.Story;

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

public class video_fragment extends Fragment {

    /**
     * Both flags are false unless newInstance sets them.
     */
    private boolean allowDelete;
    private boolean allowDownload;

    public video_fragment() {
    }

    RecyclerView recyclerView;
    /**
     * Public and starts empty, so a fragment made with the no-argument constructor shows the empty
     * panel.
     */
    public List<Story> storyList=new ArrayList<>();


    storyAdapter mAdapter;
    View parent;


    /**
     * For example, [video, image, video] keeps both videos in their original order, and a list
     * with no videos leaves storyList empty. The caller's list is only read, and its items are
     * shared, not copied.
     */
    public static video_fragment newInstance(List<Story> stories, boolean allowDownload, boolean allowDelete) {
        video_fragment fragment = new video_fragment();
        fragment.storyList = new ArrayList<>();
        fragment.allowDownload = allowDownload;
        fragment.allowDelete = allowDelete;
        for (int i = 0; i < stories.size(); i++) {
            if (stories.get(i).isVideo) {
                fragment.storyList.add(stories.get(i));
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videos_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        recyclerView = parent.findViewById(R.id.recyclerView);
        // The panel is visible and no adapter is set when the filter kept nothing. Otherwise a
        // fresh adapter fills the grid.
        if (storyList.size() == 0) {
            parent.findViewById(R.id.loadDataContainer).setVisibility(View.VISIBLE);
        } else {
            mAdapter = new storyAdapter(storyList, getActivity(), allowDownload, allowDelete);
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
