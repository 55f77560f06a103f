/*
 * Shows a two-column grid of particle items parsed from a stored "searchlist" string and filters
 * it as the user types. onCreate loads and parses the string through BundleStorage into
 * searchItems, and builds the grid and ParticleAdapter only when that list is non-empty. The text
 * watcher passes each edit to the adapter's filter. A global-layout listener calls hideSystemUi
 * again whenever the keyboard is judged closed, and onPause cancels the adapter's task.
 */
package com.example.videostatus.BundlePartical.mbitbundle;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.BundlePartical.adapter.ParticleAdapter;
import com.example.videostatus.BundlePartical.model.ParticleItem;
import com.example.videostatus.BundlePartical.storage.BundleStorage;
import com.example.videostatus.foldergallery.view.EmptyRecyclerView;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

public class SearchActivityPartical extends AppCompatActivity
{
    RelativeLayout rootLayout;
    ParticleAdapter adapter;
    EmptyRecyclerView searchList;
    /**
     * Stays null when nothing is stored, and the text watcher checks for that before using
     * adapter.
     */
    ArrayList<ParticleItem> searchItems;
    /**
     * onCreate points this at the same list object as searchItems, so both names refer to one
     * list.
     */
    public ArrayList<ParticleItem> displayedItems = new ArrayList<>();
    EditText searchInput;
    private GridLayoutManager layoutManager;
    Toolbar toolbar;

    /**
     * Bottom gap of 20 for every cell; the index's parity picks the column, and adjacent cells
     * together leave a 20 gap between columns.
     */
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 20;

        @Override
        public final void a(Rect rect, View view) {
            int position = RecyclerView.d(view);
            rect.bottom = this.spacing;
            // Example: index 4 gets left 20, right 10; index 5 gets left 10, right 20, so the gap
            // between them is 10 + 10 = 20, the same as each outer edge.
            if (position % 2 == 0) {
                rect.left = this.spacing;
                rect.right = this.spacing / 2;
                return;
            }
            rect.left = this.spacing / 2;
            rect.right = this.spacing;
        }
    }

    /**
     * Picks a visibility flag value by API level: one value for 12 to 18, another for 19 and up,
     * and nothing on 11 or lower.
     */
    public final void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }

    /**
     * Back always starts MainActivityPartical and closes this screen rather than popping the back
     * stack.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivityPartical.class));
        finish();
    }

    public void onCreate(Bundle bundle) {
        hideSystemUi();
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_part);
        rootLayout = findViewById(R.id.rlMainSearch);
        searchList = this.findViewById(R.id.rvSearch);
        searchInput = this.findViewById(R.id.inputSearch);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // A null result skips all list setup and leaves adapter null; the filter guard and onPause
        // both allow for that.
        String load = BundleStorage.loadString(this, "searchlist");
        if (load != null) {
            if (this.searchItems == null) {
                this.searchItems = new ArrayList<>();
            }
            // Clearing before addAll makes the list hold exactly the parsed items.
            this.searchItems.clear();
            this.searchItems.addAll(BundleStorage.parseItems(load));
            this.displayedItems = this.searchItems;
            // An empty parsed list leaves the grid without a layout manager, adapter or empty
            // view.
            if (this.searchItems.size() != 0) {
                // A span count of 2 matches the even/odd column split in GridSpacingDecoration.
                this.layoutManager = new GridLayoutManager(2);
                this.searchList.setEmptyView(findViewById(R.id.list_empty));
                this.searchList.setLayoutManager(this.layoutManager);
                this.searchList.b(new GridSpacingDecoration());
                this.searchList.setItemAnimator(new DefaultItemAnimator());
                this.adapter = new ParticleAdapter(this, this.searchItems);
                this.searchList.setAdapter(this.adapter);
            }
        }
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter exists only when searchItems is non-empty, so this check keeps getFilter
                // from running on a null adapter.
                if (SearchActivityPartical.this.searchItems != null && SearchActivityPartical.this.searchItems.size() > 0) {
                    SearchActivityPartical.this.adapter.getFilter().filter(charSequence);
                }
            }

            public final void afterTextChanged(Editable editable) {
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                // Example: with root height 2000 and rect.bottom 1200, the 800 hidden pixels
                // exceed 300 (15%), so nothing happens; with rect.bottom 1950, 50 is not above 300
                // and the bars are hidden.
                Rect rect = new Rect();
                SearchActivityPartical.this.rootLayout.getWindowVisibleDisplayFrame(rect);
                int height = SearchActivityPartical.this.rootLayout.getRootView().getHeight();
                // Hide the system bars again once the soft keyboard is closed
                if (!(((double) (height - rect.bottom)) > ((double) height) * 0.15d)) {
                    SearchActivityPartical.this.hideSystemUi();
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any exception from cancelling, such as a null task, is caught and printed so super.onPause
     * still runs.
     */
    public void onPause() {
        try {
            if (this.adapter != null) {
                this.adapter.task.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Re-applied each time the activity comes back to the foreground.
        hideSystemUi();
    }
}
