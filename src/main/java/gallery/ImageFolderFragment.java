/*
 * Shows the images of one folder in a three-column grid inside an ImagePickerActivity. newInstance
 * stores the folder id in the arguments, and onCreateView reads it back and builds the
 * GalleryAdapter for it. The adapter is refreshed whenever the fragment is reported visible to the
 * user.
 */
package gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.ui.GalleryAdapter;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.view.CustomGridLayoutManager;
import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.example.mbitinternationalnew.photocollage.activity.ImagePickerActivity;
import com.fogg.photovideomaker.R;

public class ImageFolderFragment extends BaseLazyFragment
{
    public MyApplication app;
    public GalleryAdapter  adapter;
    public RecyclerView recyclerView;
    public RelativeLayout blankLayout;
    public String folderId;

    /**
     * Use this factory rather than the constructor, so the folder id travels in the arguments
     * Bundle and survives fragment recreation.
     */
    public static ImageFolderFragment newInstance(String folderId)
    {
        ImageFolderFragment fragment = new ImageFolderFragment();
        Bundle args = new Bundle();
        args.putString("folderId", folderId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        // Without arguments, folderId and app stay null and the adapter gets a null folder id; a
        // Bundle that lacks the key yields an empty string instead.
        if (arguments != null)
        {
            folderId = arguments.getString("folderId", "");
            app = MyApplication.getInstance();
        }

        View view = inflater.inflate(R.layout.fragment_image_folder, container, false);

        blankLayout = (RelativeLayout) view.findViewById(R.id.rl_load_sound_blank);

        recyclerView = view.findViewById(R.id.rvImages);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(context,3);

        recyclerView.setLayoutManager(gridLayoutManager);
        // There is no item animator, so the full refresh in setUserVisibleHint rebinds cells
        // without change animations.
        recyclerView.setItemAnimator(null);
        // The host activity must be an ImagePickerActivity, otherwise this cast throws a
        // ClassCastException.
        adapter = new GalleryAdapter((ImagePickerActivity) getActivity(), folderId);
        recyclerView.setAdapter(adapter);

        blankLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter stays null until onCreateView has run, so a visibility hint that arrives before
        // the view exists is ignored.
        if (isVisibleToUser && adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
