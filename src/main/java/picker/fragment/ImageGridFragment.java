/*
 * Lists one album's images in a grid page hosted by ImageSelectionActivity. newInstance stores the
 * album id in the fragment arguments, onCreateView reads it back and builds a GalleryImageAdapter
 * bound to the host activity, and setUserVisibleHint rebinds the grid whenever the page comes into
 * view.
 */
package picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.foldergallery.view.CustomGridLayoutManager;
import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.fogg.photovideomaker.R;

import picker.adapter.GalleryImageAdapter;

/**
 * One album's images in a three-column grid, a page of ImageSelectionActivity. A tap fills the
 * activity's current slot, and the activity refreshes its counter.
 */
public class ImageGridFragment extends BaseLazyFragment {
    public String folderId;
    public RecyclerView recyclerView;
    public GalleryImageAdapter gridAdapter;

    /**
     * The id goes into the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static ImageGridFragment newInstance(String folderId) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle args = new Bundle();
        args.putString("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the folder id is the empty string.
        folderId = getArguments() != null ? getArguments().getString("folderId", "") : "";
        View view = inflater.inflate(R.layout.fragment_image_folder, container, false);
        // The blank placeholder view of the shared layout is always hidden here.
        view.findViewById(R.id.rl_load_sound_blank).setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rvImages);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 3));
        // No item animator, so full rebinds redraw without change animations.
        recyclerView.setItemAnimator(null);
        // The cast throws ClassCastException unless the host is ImageSelectionActivity; the
        // activity is passed to the adapter twice.
        ImageSelectionActivity activity = (ImageSelectionActivity) getActivity();
        gridAdapter = new GalleryImageAdapter(activity, folderId, activity);
        recyclerView.setAdapter(gridAdapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}
