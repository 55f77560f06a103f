/*
 * Lists the videos this app has saved in its output folder as a two-column grid, with a banner ad
 * above it and helpers to share a chosen video. onCreate resets shared application state, sizes
 * and loads the banner, and fills the shared videos list from MediaStore through loadVideos.
 * loadVideos mixes up to two ad placeholder items into that list, then builds the grid, its span
 * lookup and its spacing. shareVideo and findVideoIndex work on the same list, by position and by
 * path. LoadVideosTask rebuilds the placeholders off the main thread and refreshes the grid, and
 * the toolbar menu's animated button opens one of two screens depending on a stored preference.
 */
package com.example.videostatus.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.adapter.VideoGridAdapter;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.model.VideoItem;
import com.example.videostatus.util.AdRequestFactory;
import app.util2.AppPaths;
import app.util2.Logger;
import com.example.videostatus.util.PrefManager;
import com.fogg.photovideomaker.R;
import com.font.wrapper.core.FontContextWrapper;
import com.fenronor.sdk.FenroNorMoreApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Holds real entries and placeholder items whose isAd flag is set. loadVideos and
     * LoadVideosTask rebuild it, so any position into it is only valid until the next rebuild.
     */
    public ArrayList<VideoItem> videos;
    public RecyclerView recyclerView;
    public VideoGridAdapter adapter;
    public LinearLayout noVideoLayout;
    public int itemCount;
    private Button createButton;
    private Toolbar toolbar;
    private FrameLayout adContainer;
    /**
     * Computed in onCreate and read later by the posted runnable that creates the AdView.
     */
    private AdSize adSize;
    private AdView adView;

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, so the catch branch is
     * the "not installed" result.
     */
    private static boolean isAppInstalled(String str, Context context) {
        boolean z;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            z = true;
        } catch (PackageManager.NameNotFoundException e) {
            z = false;
        }
        return z;
    }

    /**
     * On API 12 to 18 the decor view is given View.GONE as its system UI flags, and from API 19 on
     * it gets sticky immersive mode. onResume calls this again so the mode is re-applied whenever
     * the screen returns.
     */
    private void setImmersiveMode() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Must run after setSupportActionBar, because it finds the title view by comparing each child
     * TextView's text with the toolbar title.
     */
    private void applyToolbarFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);

            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    // The typeface is loaded from assets each time a match is found, and the loop
                    // stops after the first matching view.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf");
                    textView.setTypeface(typeface);
                    break;
                }
            }
        }
    }

    /**
     * Every view this activity inflates goes through the wrapped base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(FontContextWrapper.wrap(newBase));
    }

    /**
     * Opens MainActivity before closing this screen. The explicit finish and super's own back
     * handling both end this activity.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        MyCreationActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and again in onResume.
        this.setImmersiveMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);
        MyApplication.flagT = true;

        // Resets shared application counters and data, then broadcasts MEDIA_MOUNTED for the
        // output folder before loadVideos queries MediaStore. A failure here is only printed, so
        // the screen still opens.
        try {
            MyApplication.counterW = 0;
            MyApplication.getInstance().clearAllData();
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(AppPaths.folder)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Gets the ad container defined in the layout.
            adContainer = findViewById(R.id.ad_view_container);

            // Determine the screen width (less decorations) to use for the ad width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Despite its name, this holds the display density, not a width.
            float widthPixels = outMetrics.density;
            float adWidthPixels = adContainer.getWidth();

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0) {
                adWidthPixels = (float) outMetrics.widthPixels;
            }

            // Converts the width in pixels to dp: for example, a container not yet laid out falls
            // back to a 1080 px screen, and at density 3.0 that gives 360.
            int adWidth = (int) (adWidthPixels / widthPixels);
            adSize = AdSize.a(this, adWidth);

            // Sets the container's height to the ad size's pixel height before the ad loads. The
            // cast requires the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(this);

            adContainer.setLayoutParams(params);

            // Create and load the banner ad once the container has been laid out.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(MyCreationActivity.this);

                        adView.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                Logger.log("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                Logger.log("Ads", "onAdFailedToLoad");
                            }
                        });

                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        // Clears the container first so the new AdView is its only child.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adView.setAdSize(adSize);

                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest request = adRequestFactory.create(MyCreationActivity.this);
                        adView.loadAd(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        createButton = findViewById(R.id.iv_create_now);
        noVideoLayout = findViewById(R.id.rl_novideo);
        recyclerView = findViewById(R.id.rvAlubmPhotos);
        setSupportActionBar(toolbar);
        applyToolbarFont();

        // Fills videos synchronously on the main thread, so the empty check below sees the
        // finished list.
        loadVideos();
        if (videos.size() <= 0) {
            noVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new VideoGridAdapter(this);

        // Two columns; the lookup below lets some item types take the full row.
        GridLayoutManager manager = new GridLayoutManager(2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacingDecoration());

        recyclerView.setAdapter(adapter);
        // View type 0 takes one column and type 1 spans both columns.
        manager.mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                switch (adapter.getItemViewType(pos)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        };

        // Returns to an existing MainActivity, clearing anything stacked above it, and closes this
        // screen.
        createButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyCreationActivity.this, MainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                MyCreationActivity.this.finish();
            }
        });
    }

    /**
     * Queries external videos whose DATA path contains the output folder's absolute path, newest
     * DATE_TAKEN first. A row is kept only if its file still exists, its title does not start with
     * "game_capturing" and its path lacks "VideoCommunityDir". A null cursor leaves videos empty.
     */
    private void loadVideos() {
        Cursor videoCursor;
        videos = new ArrayList<>();
        int dataColumn;
        int titleColumn;
        int durationColumn;
        int dateColumn;
        int adCount = 0;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DISPLAY_NAME};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final String order = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        videoCursor = getContentResolver().query(uri, projection, MediaStore.Video.VideoColumns.DATA + " like ?", new String[]{"%" + AppPaths.folder.getAbsolutePath() + "%"}, order);
        // The cursor is closed only when it is non-null, and only after all rows are read.
        if (videoCursor != null) {
            if (videoCursor.moveToFirst()) {
                // Column indexes are looked up once, from the first row, and reused for every row.
                durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                dataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                titleColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                dateColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                do {
                    VideoItem item = new VideoItem();
                    item.duration = videoCursor.getLong(durationColumn);
                    item.path = videoCursor.getString(dataColumn);
                    item.title = videoCursor.getString(titleColumn);
                    item.dateTaken = videoCursor.getLong(dateColumn);
                    if (new File(item.path).exists()) {
                        if (!item.title.startsWith("game_capturing") && !item.path.contains("VideoCommunityDir")) {
                            videos.add(item);
                        }
                    }
                    // Insert an ad placeholder at regular intervals, at most twice.
                    if ((videos.size() + 1) % MyApplication.adInterval == 0 && adCount < 2) {
                        // The check runs after every cursor row, even a skipped one. With an
                        // adInterval of 5, for example, four kept videos make (4 + 1) % 5 == 0, so
                        // a placeholder goes to index 4, and the next one goes in once size + 1
                        // reaches 10. adInterval must not be zero, or the modulo throws
                        // ArithmeticException.
                        VideoItem i = new VideoItem();
                        i.isAd = true;
                        videos.add(i);
                        adCount++;
                    }
                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }
    }

    /**
     * Searches a copy with placeholders removed, so the returned index counts real videos only and
     * videos itself is unchanged.
     */
    public final int findVideoIndex(String str) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        arrayList.addAll(videos);
        for (int i = 0; i < arrayList.size(); i++) {
            if ((arrayList.get(i)).isAd) {
                arrayList.remove(i);
            }
        }
        // The loop does not break, so with duplicate paths the last match wins. If no path
        // matches, the result is -1.
        int i2 = -1;
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            if ((arrayList.get(i3)).path.equals(str)) {
                Logger.log("VIndex", "Index Found : " + String.valueOf(i3));
                i2 = i3;
            }
        }
        return i2;
    }

    /**
     * pos indexes videos directly, placeholders included. A null packageName lets the chooser list
     * every app that accepts the intent.
     */
    public final void shareVideo(int pos, String packageName, String str) {
        File f = new File(videos.get(pos).path);
        Intent videoShareIntent = new Intent(Intent.ACTION_SEND);
        videoShareIntent.setType("video/*");

        videoShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.fenronor.sdk.R.string.app_name));
        videoShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + getString(com.fenronor.sdk.R.string.app_name)
                + " Music at here : https://play.google.com/store/apps/details?id=" + getPackageName()
        );
        videoShareIntent.putExtra(Intent.EXTRA_TITLE, "Clipwave Studio");
        // Uses the app's package name as the FileProvider authority. The read grant lets the
        // receiving app open the content URI.
        videoShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), f));
        videoShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // An uninstalled target shows a toast that appends str to the "please install" text, and
        // nothing is sent.
        if (packageName != null) {
            if (!MyCreationActivity.isAppInstalled(packageName, this)) {
                Toast.makeText(this, getString(R.string.please_install) + str, Toast.LENGTH_LONG).show();
                return;
            } else {
                videoShareIntent.setPackage(packageName);
            }
        }
        startActivity(Intent.createChooser(videoShareIntent, getString(R.string.share_vdo)));
    }

    /**
     * Returns true so the menu is shown. Below API 21 the inflated items are left as they are and
     * no click listener is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        if (Build.VERSION.SDK_INT >= 21) {
            MenuItem btnAds = menu.findItem(R.id.more);
            MenuItem btnSearch = menu.findItem(R.id.setting);
            btnSearch.setVisible(false);
            btnSearch = menu.findItem(R.id.search);
            btnSearch.setVisible(false);

            // The "more" item must have an ImageView action view, or this cast fails.
            ImageView view = (ImageView) btnAds.getActionView();
            view.setImageResource(R.drawable.ad_more_vd);
            Logger.logMessage("btnDone", String.valueOf(view));

            // The animation starts only when the drawable is Animatable.
            Drawable drawable = view.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored value of 0 opens OnlineAdsActivity. Any other value shows the
                    // FenroNor more-apps screen.
                    int moreGame = PrefManager.getInstance(MyCreationActivity.this).getInt("pref_key_more_game", 0);
                    Logger.log("Moregame", "More Game : " + String.valueOf(moreGame));

                    try {
                        if (moreGame == 0) {
                            Intent in = new Intent(MyCreationActivity.this, OnlineAdsActivity.class);
                            startActivity(in);
                        } else {
                            FenroNorMoreApp.Show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }

    /**
     * The home button goes through onBackPressed, and the item is still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setImmersiveMode();
    }

    /**
     * Gives every item a bottom gap of 20 px. Even adapter positions get 20 px on the left and 10
     * px on the right, and odd positions get the reverse, so the gap between the two columns is 20
     * px.
     */
    public final class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 20;

        SpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view) {
            int itemPosition = RecyclerView.d(view);

            outRect.bottom = spacing;
            if (itemPosition % 2 == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.right = spacing;
                outRect.left = spacing / 2;
            }
        }
    }

    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            // Drops the placeholders before the list is rebuilt below.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).isAd) {
                    videos.remove(i);
                }
            }

            // Copies the remaining items so videos can be cleared and refilled in the same order.
            ArrayList<VideoItem> arrayList = new ArrayList<>();
            arrayList.addAll(videos);
            videos.clear();

            int adCount = 0;

            // Rebuild the list, re-inserting ad placeholders at regular intervals, at most twice.
            for (int j = 0; j < arrayList.size(); j++){
                videos.add(arrayList.get(j));
                // Unlike loadVideos, this check runs only after an item is added. With an
                // adInterval of 5, placeholders land at index 4 and index 9, and no more are added
                // after that.
                if ((videos.size() + 1) % MyApplication.adInterval == 0 && adCount < 2) {
                    VideoItem i = new VideoItem();
                    i.isAd = true;
                    videos.add(i);
                    adCount++;
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground. It closes the dialog, shows either the
         * empty layout or the grid, and then notifies the adapter's observers so the grid rebinds.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (videos.size() <= 0) {
                noVideoLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noVideoLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.mObservable.notifyChanged();
        }

        /**
         * Shows a dialog that cannot be cancelled by the back key or an outside touch while the
         * list is rebuilt.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Videos, please wait...");
            progressDialog.show();
        }
    }
}
