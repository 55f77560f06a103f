/*
 * Lazily loads one offline photo-collage category and shows it in a two-column grid. The category
 * key, id and index travel in the arguments, so onCreate can restore them after recreation. On
 * onFirstVisible, loadItems either starts LoadCategoriesTask, which reads and parses cached JSON
 * off the main thread into the shared items list, or builds the grid at once if items already
 * holds data. onCreateView must run first, because both paths touch loadingLayout and
 * recyclerView.
 */
package gallery;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.ui.PhotoCollageAdapter;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

import com.example.mbitinternationalnew.model.CategoryItem;
import com.example.mbitinternationalnew.model.ParticleCategory;

public class OfflineCategoryFragment extends BaseLazyFragment {

    public PhotoCollageAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public GridLayoutManager layoutManager;
    public int categoryId;
    public String categoryKey;
    /**
     * Stays -1 only for an instance made with the empty constructor and given no arguments.
     */
    public int categoryIndex=-1;
    public ArrayList<CategoryItem> items = new ArrayList<>();

    public OfflineCategoryFragment(){}
    public OfflineCategoryFragment(ParticleCategory category, int setIndex) {
        this.categoryKey = category.getKey();
        // The category id must be a decimal integer string; anything else throws a
        // NumberFormatException here.
        this.categoryId = Integer.parseInt(category.getId());
        this.categoryIndex = setIndex;
        Bundle args = new Bundle();
        args.putString("CategoryKey", categoryKey);
        args.putInt("CategoryId", categoryId);
        args.putInt("CategoryIndex", categoryIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the fragment through the empty constructor; the category comes
        // back from the arguments.
        if (getArguments() != null) {
            categoryKey = getArguments().getString("CategoryKey");
            categoryId = getArguments().getInt("CategoryId");
            categoryIndex = getArguments().getInt("CategoryIndex");
        }
    }

    @Override
    public void onFirstVisible() {
        loadItems();
    }

    public final void loadItems(){
        // An empty list means nothing has been loaded yet; a non-empty list from an earlier load
        // is shown without reading the cache again.
        if (items !=null && items.size()==0){
            new LoadCategoriesTask().execute();
        }else {
            setupGrid();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.logDebug("VideoAds", "onCreateView");

        View view = getLayoutInflater().inflate(R.layout.fragment_mbit_theme, container, false);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);

        return view;
    }

    public class LoadCategoriesTask extends AsyncTask<Void,Void,Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            DebugLog.logDebug("WWW","manageOfflineCatData() called");

            String json = OfflineJsonCache.readPhotoCollageJson(categoryKey);
            // If no cached JSON exists for the key, items stays empty and the grid is later built
            // with no cells.
            if (json != null) {
                // A fresh list is assigned rather than cleared; the adapter is created only
                // afterwards in onPostExecute, so it receives the parsed data.
                items = new ArrayList<>();
                List<CategoryItem> parsedItems = OfflineJsonCache.parseWallpaperList(json);
                items.addAll(parsedItems);
            }
            // The result is always true, and onPostExecute does not inspect it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean fileCreated) {
            super.onPostExecute(fileCreated);
            // This runs on the main thread, which is why the views are touched here and not in
            // doInBackground.
            loadingLayout.setVisibility(View.GONE);
            setupGrid();
        }
    }

    public final void setupGrid() {
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));

        adapter = new PhotoCollageAdapter(items, getContext());
        recyclerView.setAdapter(adapter);
    }


    /**
     * Splits the spacing between the two columns. With spacing 10, an even position gets right 5
     * and an odd one gets left 5, so neighbouring cells sit 10 apart, and every cell gets 10
     * below.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = spacing;
            // getChildAdapterPosition returns -1 for a view without an adapter position; since -1
            // % 2 is -1 in Java, such a view takes the odd-column branch.
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }
}
