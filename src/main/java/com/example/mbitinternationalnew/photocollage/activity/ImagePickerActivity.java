/*
 * Shows the device's gallery albums as tabs of a pager, one ImageFolderFragment per album.
 * onCreate binds the views and starts LoadImagesTask, which loads the gallery images off the main
 * thread. On the main thread it then either builds the pager or shows a toast and goes back when
 * no album exists. The tab list comes from the application's album keys, sorted
 * case-insensitively, with known album ids moved to the front. When the activity returns from the
 * background, RefreshImagesTask reloads the images behind a progress dialog and refreshes the page
 * currently shown. The tasks share the categories list and the progressDialog field with the
 * activity.
 */
package com.example.mbitinternationalnew.photocollage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import gallery.ImageFolderFragment;
import app.util2.DebugLog;

public class ImagePickerActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public MyApplication app;
    public ProgressDialog progressDialog;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Album keys in tab order, filled by the ImagePagerAdapter constructor; tab and page positions
     * index into it.
     */
    public ArrayList<String> categories;
    /**
     * Set in onPause and cleared in onResume, so only a return after a pause starts a refresh, not
     * the first resume after onCreate.
     */
    public boolean isBackFromOtherActivity = false;

    // Binds the views and the toolbar's back navigation
    public final void setupViews() {
        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.tbPipCamera);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon behaves like the system back button.
                ImagePickerActivity.this.onBackPressed();
            }
        });
    }

    public final void setupPager() {
        // Creating the adapter also rebuilds categories, so the tab loop below sees the current
        // album list.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        // setupWithViewPager creates the tabs from the adapter's page titles, so the custom tab
        // views can only be attached after it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));

        }
    }

    // Moves the known albums to the front of the tab list
    public void prioritizeCategories() {
        // count is the next free slot at the front of the list. Each id is removed and then
        // inserted at that slot. The screenshot and download ids are both inserted at the same
        // slot, so download ends up before screenshot. Example: sorted [a, cam, dl, rec, ss, wa]
        // with recent=rec, camera=cam, whatsapp=wa, screenshot=ss, download=dl and no xender id
        // gives [rec, cam, wa, dl, ss, a]. An id that is not among the keys is still inserted and
        // so gets a tab.
        int count = 0;
        if (MyApplication.recentAlbumId != null) {
            categories.remove(MyApplication.recentAlbumId);
            categories.add(0,MyApplication.recentAlbumId);
            count++;
        }
        if (MyApplication.cameraAlbumId != null) {
            categories.remove(MyApplication.cameraAlbumId);
            categories.add(count,MyApplication.cameraAlbumId);
            count++;
        }
        if (MyApplication.whatsappAlbumId != null) {
            categories.remove(MyApplication.whatsappAlbumId);
            categories.add(count,MyApplication.whatsappAlbumId);
            count++;
        }
        if (MyApplication.xenderAlbumId != null) {
            categories.remove(MyApplication.xenderAlbumId);
            categories.add(count,MyApplication.xenderAlbumId);
            count++;
        }
        if (MyApplication.screenshotAlbumId != null) {
            categories.remove(MyApplication.screenshotAlbumId);
            categories.add(count,MyApplication.screenshotAlbumId);
        }
        if (MyApplication.downloadAlbumId != null) {
            categories.remove(MyApplication.downloadAlbumId);
            categories.add(count,MyApplication.downloadAlbumId);
        }
    }

    public final void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collage_activity_image_picker);
        app = MyApplication.getInstance();

        setupViews();
        // doInBackground runs off the main thread and onPostExecute runs on it, so the pager is
        // built only after loading has finished.
        new LoadImagesTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, whether another activity or the screen going off, marks the data for a reload
        // on the next resume.
        isBackFromOtherActivity = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBackFromOtherActivity) {
            isBackFromOtherActivity = false;
            new RefreshImagesTask().execute();
        }
    }

    public class ImagePagerAdapter extends FragmentPagerAdapter {
        public Context _context;

        public ImagePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this._context = context;
            // The constructor replaces the activity's categories list, so every new adapter
            // reflects the album map as it is at that moment.
            categories = new ArrayList<>(app.albumImages.keySet());
            Collections.sort(categories, new Comparator<String>() {

                @Override
                public int compare(String string, String string2) {
                    // A null key compares equal to every other key, so it does not move relative
                    // to the others during sorting.
                    if (string == null || string2 == null) {
                        return 0;
                    }
                    try {
                        return string.compareToIgnoreCase(string2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            });
            prioritizeCategories();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFolderFragment.newInstance(categories.get(position));
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // The title is the folder name of the album's first image; a missing album or an
                // empty one throws and falls back to "UnKnown".
                return app.getAlbumImages(categories.get(position)).get(0).folderName;
            } catch (Exception e) {
                e.printStackTrace();
                return "UnKnown";
            }
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.cat_items_dark_theme, null);
            TextView textView1 = view.findViewById(R.id.textView1);
            // This call has no fallback. It runs from setupPager inside onPostExecute's try block,
            // so an album it cannot read sends the user back with the "No Images Found!" toast.
            textView1.setText(app.getAlbumImages(categories.get(position)).get(0).folderName);
            return view;
        }
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            app.loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Returns before touching any views once the activity has been destroyed while the
                // load was still running.
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // A null or empty album map means there is nothing to show, so the activity shows
                // a toast and goes back instead of building an empty pager.
                if (app.getAlbumMap() == null || app.getAlbumMap().size() <= 0) {
                    Toast.makeText(ImagePickerActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    ImagePickerActivity.this.onBackPressed();
                } else {
                    init();
                    setupPager();
                }
            } catch (Exception e1) {
                DebugLog.logDebug("TagTest", e1.getMessage());
                Toast.makeText(ImagePickerActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                ImagePickerActivity.this.onBackPressed();
                e1.printStackTrace();
            }
            try {
                // Only RefreshImagesTask creates the dialog, so on the first load it is normally
                // still null. The finally block clears the field in every case, so the next
                // refresh creates a new dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progressDialog = null;
            }
        }
    }

    public class RefreshImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog that is still referenced; otherwise creates one that cannot be
            // cancelled, so the user waits until the reload has finished.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImagePickerActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            app.loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                Fragment fragmentByTag;
                if (viewPager != null) {
                    // Tag under which the pager adapter stores the current page's fragment
                    fragmentByTag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                    if (fragmentByTag != null) {
                        // Only the visible page's adapter is notified. Other cached pages keep
                        // showing their old list until they are created again.
                        RecyclerView.Adapter adapter = ((ImageFolderFragment) fragmentByTag).adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even when notifying or dismissing throws, so the next RefreshImagesTask
                // always starts from a null dialog.
                progressDialog = null;
            }
        }
    }
}
