/*
 * Shows one category page of particle items in a two-column grid, filled only from locally cached
 * JSON. When the page first becomes visible, page 0 always reads the "newRelease" cache. Other
 * pages read their own category's cache if their list is empty, and otherwise rebind the list they
 * already hold. Before each bind, setupGrid sets each item's enabled flag from files on disk and
 * its path from a saved preference. onCreateView must run before onFirstVisible, because it sets
 * the views, categoryName and page that loading depends on.
 */
package com.example.mbitinternationalnew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MaterialParticleActivity;
import com.example.mbitinternationalnew.adapter.ParticleAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.ParticleModel;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class MaterialParticleFragment extends BaseLazyFragment {
    public String categoryName;
    /**
     * Stays -1 when the fragment has no arguments; otherwise restoreArguments sets it, and 0
     * selects the new-release feed.
     */
    public int page = -1;
    public MaterialParticleActivity activity;
    public RecyclerView recyclerView;
    public RelativeLayout rl_loadingMain;
    public ArrayList<ParticleModel> particles = new ArrayList<>();
    public boolean hasMore = true;
    public boolean loading = false;

    /**
     * The keys written here are the ones restoreArguments reads back in onCreateView, so both must
     * change together.
     */
    public static MaterialParticleFragment newInstance(String categoryName, int page) {
        MaterialParticleFragment fragment = new MaterialParticleFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryName);
        args.putInt("ThisPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstVisible() {
        checkParticlesLoaded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MaterialParticleActivity, or this cast throws ClassCastException; the
        // activity is later passed to parsing and to the adapter.
        activity = (MaterialParticleActivity) context;
    }


    public void checkParticlesLoaded() {
        // Page 0 rereads the new-release cache on every call and replaces the list; other pages
        // keep their list once it has items.
        if (page == 0) {
            loadNewReleases();
        } else {
            if (particles != null && particles.size() == 0) {
                // If the category has no cached JSON, nothing is bound and the loading view stays
                // visible.
                loadFromCache();
            } else {
                setupGrid();
                rl_loadingMain.setVisibility(View.GONE);
            }
        }
    }

    public void loadFromCache() {
        String json = OfflineJsonCache.readParticleJson(categoryName);
        if (json != null) {
            if (particles == null) {
                particles = new ArrayList<>();
            }
            particles.clear();
            particles.addAll(OfflineJsonCache.parseParticleModels(json, activity));
            rl_loadingMain.setVisibility(View.GONE);
            setupGrid();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.particle_fragment_layout, container, false);
        // Arguments are read here, before any loading call, because categoryName and page decide
        // which cache is read.
        restoreArguments(getArguments());
        rl_loadingMain = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        return view;
    }


    public final void restoreArguments(Bundle arguments) {
        if (arguments != null) {
            categoryName = arguments.getString("CategoryName");
            page = arguments.getInt("ThisPage");
        }
    }


    public final void refreshDownloadStates() {
        for (int i = 0; i < particles.size(); i++) {

            String[] bundle = null;
            // The saved value is one string of entries joined by MyApplication.pathSeparator; an
            // empty string leaves bundle null, so no path is changed.
            String watchedAds = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");
            if (!watchedAds.equals("")) {
                try {
                    // The separator is escaped with a backslash because String.split takes a
                    // regular expression.
                    bundle = watchedAds.split("\\" + MyApplication.pathSeparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            if (bundle != null) {
                // The match is a substring test on the bracketed text of the whole array, so an
                // author contained in any entry sets the path to "0".
                if (Arrays.toString(bundle).contains(particles.get(i).getAuthor())) {
                    particles.get(i).setPath("0");
                }
            }
            // For these four country codes an item is enabled only when both the description and
            // label files exist; elsewhere the description file alone is enough. For example, with
            // the description present and the label missing, the item is disabled for "IN" but
            // enabled for "US".
            if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                if (new File(particles.get(i).getDescription()).exists() && new File(particles.get(i).getLabel()).exists()) {
                    particles.get(i).setEnabled(true);
                } else {
                    particles.get(i).setEnabled(false);
                }
            } else {
                if (new File(particles.get(i).getDescription()).exists()) {
                    particles.get(i).setEnabled(true);
                } else {
                    particles.get(i).setEnabled(false);
                }
            }

        }
    }

    public final void loadNewReleases() {
        String json = OfflineJsonCache.readParticleJson("newRelease");
        if (json != null) {
            // A new list object is assigned here, unlike loadFromCache, which refills the existing
            // one.
            particles = new ArrayList<>();
            ArrayList<ParticleModel> mList = OfflineJsonCache.parseParticleModels(json, activity);
            particles.addAll(mList);
            rl_loadingMain.setVisibility(View.GONE);
            setupGrid();
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    public void setupGrid() {
        // Flags are refreshed before the adapter is built so it binds current states; each call
        // builds a new adapter and layout manager.
        refreshDownloadStates();

        ParticleAdapter particleAdapter = new ParticleAdapter(activity, particles);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(particleAdapter);
    }

}
