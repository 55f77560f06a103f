/*
 * Shows one image folder as a three-column grid inside a parent ImageSelectFragment, which it
 * reaches through getParentFragment for both the adapter and the click callback. newInstance
 * stores the folder id in the arguments, and onCreateView reads it back and inflates the layout.
 * It then runs initViews, init and addListener in that order, because init needs the views that
 * initViews finds and addListener needs the adapter that init creates. Each item click asks the
 * parent to refresh its counter, and becoming visible redraws the whole grid.
 */
package app.ui.selection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.example.mbitinternationalnew.foldergallery.view.CustomGridLayoutManager;
import com.fogg.photovideomaker.R;

import picker.adapter.OnItemClickListener;
import ui.picker.adapter.GalleryAdapter;

public class ImageFolderFragment extends BaseLazyFragment {

    public String folderId;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public Context context;
    public MyApplication app;
    public GalleryAdapter adapter;
    public View rootView;


    /**
     * The id travels in the arguments bundle under "folderId", so it is still there when the
     * framework recreates the fragment.
     */
    public static ImageFolderFragment newInstance(String folderId) {
        ImageFolderFragment imageFolderFragment = new ImageFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folderId", folderId);
        imageFolderFragment.setArguments(bundle);
        return imageFolderFragment;

    }

    public final void addListener() {
        this.adapter.setItemClickListener(new OnItemClickListener<Object>() {

            @Override
            public void onItemClick(View view, Object obj) {
                ((ImageSelectFragment) getParentFragment()).refreshCounter();
            }
        });
    }

    public final void initViews() {
        this.loadingLayout = rootView.findViewById(R.id.rl_load_sound_blank);
        this.recyclerView = rootView.findViewById(R.id.rvImages);
    }

    public final void init() {
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(this.context, 3);
        // With no item animator, the full refreshes from setUserVisibleHint redraw cells without
        // change animations.
        this.recyclerView.setItemAnimator(null);

        this.adapter = new GalleryAdapter((ImageSelectFragment) getParentFragment(), this.folderId);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields an empty string, and with no arguments bundle at all folderId
            // stays null.
            this.folderId = arguments.getString("folderId", "");
        }
        this.app = MyApplication.getInstance();
        View inflate = layoutInflater.inflate(R.layout.fragment_image_folder_videogallery, viewGroup, false);
        this.rootView = inflate;
        initViews();
        init();
        addListener();
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // recyclerView is null if the fragment pauses before onCreateView has run; stopScroll
        // halts any fling still in progress.
        if (this.recyclerView != null) {
            this.recyclerView.stopScroll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView has built the adapter, so the refresh is
            // skipped in that case.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
