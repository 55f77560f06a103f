/*
 * Runs the saver screen: it lists the video files kept in the saver folder and starts downloads
 * from a link copied to the clipboard. onCreate wires the views, creates the folder and an
 * optional interstitial ad, then initViews sets up the two tabs. showTab chooses a list or grid
 * layout, attaches a new adapter over the shared videoItems list and starts LoadVideosTask, which
 * reads the folder on a background thread and refills that list. Tapping the download area copies
 * the clipboard link into urlInput and, when it passes the keyword check, offers two download
 * modes in a bottom sheet.
 */
package com.example.videostatus.tiktok_saver;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.ads.interstitial.InterstitialAd;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.util.setup.AppInitializer;
import app.media.HelpAdapter;
import app.util2.NetworkUtils;
import com.example.mbitinternationalnew.model.HelpItem;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MainActivityTiktok extends AppCompatActivity implements View.OnClickListener, VideoAdapter.VideoAdapterListener {
    /**
     * Folder that LoadVideosTask reads; onCreate builds the same path into downloadDir and creates
     * it when missing.
     */
    static final public String SAVE_DIR = MyApplication.appFolderPath
            + "/MBit Tik Tok Saver";
    RelativeLayout downloadLayout;
    EditText urlInput;
    /**
     * File.lastModified gives 0 for a missing file, so such a path yields the epoch date rather
     * than an error.
     */
    public static Date getFileDate(String str) {
        return new Date(new File(str).lastModified());
    }

    public Cursor videoCursor;
    public ArrayList<VideoItem> videoItems = new ArrayList<>();
    private VideoAdapter videoAdapter;
    private GridVideoAdapter gridAdapter;
    public RecyclerView recyclerView;
    public RelativeLayout homeTab;
    public RelativeLayout helpTab;
    public TextView homeText;
    public TextView helpText;
    View downloadView, helpView;
    public HelpAdapter helpAdapter;
    public ArrayList<HelpItem> helpItems = new ArrayList<>();
    public CardView cardView;
    /**
     * Measured once after the first layout; until then it is 0, so the top padding set by showTab
     * starts out negative.
     */
    public int cardHeight;
    /**
     * Last video layout shown, 0 for list and 1 for grid, so the home tab can reopen the same
     * layout after the help list.
     */
    public int tabMode;
    ImageView instagramButton;
    public InterstitialAd interstitialAd;
    File downloadDir = null;
    /**
     * Each call starts a new task, so every showTab call rescans the folder.
     */
    private void loadVideos() {
        new LoadVideosTask().execute(new Void[0]);
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            System.gc();
            // The clicked row index selects the cursor row, and column 1 of that row is opened as
            // a video/mp4 URI in any app that handles VIEW; failures are only printed.
            MainActivityTiktok.this.videoCursor.moveToPosition(i);
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(MainActivityTiktok.this.videoCursor.getString(1)), "video/mp4");
                MainActivityTiktok.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Must run after setContentView, because every view lookup here depends on that layout and
     * showTab(1) needs recyclerView.
     */
    private void initViews(){
        cardView = findViewById(R.id.cardMain);
        homeTab = findViewById(R.id.llHome);
        helpTab = findViewById(R.id.llHelp);
        homeText = findViewById(R.id.txtHome);
        helpText = findViewById(R.id.txtHelp);
        recyclerView = findViewById(R.id.rvPosts);
        downloadView = findViewById(R.id.vew_download);
        helpView = findViewById(R.id.vew_help);
        showTab(1);
        // Below API 21 the card gets negative margins: 10dp past each side and 50dp up, with
        // wrap-content size.
        if (Build.VERSION.SDK_INT < 21) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(-(int) dpToPx(10f), -(int) dpToPx(50f), -(int) dpToPx(10f), 0);
            this.cardView.setLayoutParams(layoutParams);
        }
        // The listener removes itself so the padding is set only on the first layout pass, once
        // the card has a real height.
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cardHeight = cardView.getHeight();
                // The top padding is the card height less 40dp, so the list starts under the card
                // and overlaps its lower 40dp; at 300px high and density 2, the top padding is 300
                // - 80 = 220px.
                recyclerView.setPadding(0, cardHeight - (int) dpToPx(40f), (int) dpToPx(16f), (int) dpToPx(6f));
            }
        });
        // Clears both tab highlights, then marks the home tab as the selected one at startup.
        resetTabColors();
        downloadView.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
        homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));
        homeTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetTabColors();
                downloadView.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
                homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));
                // Reopens the layout saved in tabMode, which rebuilds the adapter and rescans the
                // folder.
                showTab(tabMode);
            }
        });
        helpAdapter = new HelpAdapter(helpItems);
        helpTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetTabColors();
                helpView.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
                helpText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));
                // The help list uses no right padding and 11dp at the bottom, unlike the video
                // layouts.
                recyclerView.setPadding(0, cardHeight - (int) dpToPx(40.0f), 0, (int) dpToPx(11.0f));
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivityTiktok.this));
                // The list is cleared before the three entries are added, so repeated taps keep
                // exactly three items.
                helpItems.clear();
                helpItems.add(new HelpItem().setImageResource(R.drawable.info_one_tiktok).setText(getString(R.string.help1)));
                helpItems.add(new HelpItem().setImageResource(R.drawable.info_two_tiktok).setText(getString(R.string.help1)));
                helpItems.add(new HelpItem().setImageResource(R.drawable.info_three_tiktok).setText(getString(R.string.help1)));
                recyclerView.setAdapter(helpAdapter);
            }
        });
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is scaled by screen density: 40dp at
     * density 2.0 gives 80px.
     */
    public float dpToPx(float f) {
        return TypedValue.applyDimension(1, f, getApplicationContext().getResources().getDisplayMetrics());
    }
    /**
     * Does nothing when no ad was created, and swallows any exception from showing it.
     */
    public void showAd(String str, int i) {
        try {
            InterstitialAd interstitialAd2 = this.interstitialAd;
            if (interstitialAd2 != null) {
                interstitialAd2.show(str, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh list off the main thread and only swaps it into videoItems in onPostExecute,
     * on the main thread, where the adapters read it.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, String> {
        private ArrayList<VideoItem> loaded = null;

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The returned string is not read by onPostExecute; only the loaded field matters there.
         */
        public String doInBackground(Void... voidArr) {
            File file = new File(SAVE_DIR);
            File[] listFiles = file.listFiles();
            if (!file.exists()) {
                return null;
            }
            if (listFiles.length <= 0) {
                return "OK";
            }

            loaded = new ArrayList<>();
            // Newest files first
            Arrays.sort(listFiles, new Comparator() {
                // Returns -1 when the first file is newer, so newer files sort earlier; equal
                // times give 0 and keep no set order.
                public int compare(Object obj, Object obj2) {
                    File file = (File) obj;
                    File file2 = (File) obj2;
                    if (file.lastModified() > file2.lastModified()) {
                        return -1;
                    }
                    return file.lastModified() < file2.lastModified() ? 1 : 0;
                }
            });
            // Subfolders are skipped; each plain file becomes one VideoItem with its name, path,
            // date and size.
            for (File file2 : listFiles) {
                if (!file2.isDirectory()) {
                    String name = file2.getName();
                    String path = file2.getPath();
                    Date fileDate = MainActivityTiktok.getFileDate(path);
                    // Size is in whole kilobytes from integer division: a 1536-byte file gives 1
                    // and then 1.0f.
                    float parseFloat = Float.parseFloat(String.valueOf(file2.length() / 1024L));
                    loaded.add(new VideoItem(name, path, fileDate, parseFloat));
                }
            }
            return null;
        }

        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // When the folder is empty or missing, loaded stays null and the current videoItems
            // contents are left unchanged.
            if (loaded != null) {
                MainActivityTiktok.this.videoItems.clear();
                MainActivityTiktok.this.videoItems.addAll(loaded);
            }
            // Each adapter is notified separately, and exceptions are ignored, because either
            // adapter may not exist yet.
            try {
                MainActivityTiktok.this.videoAdapter.notifyDataSetChanged();
            } catch (Exception unused) {
            }
            try {
                MainActivityTiktok.this.gridAdapter.notifyDataSetChanged();
            } catch (Exception unused2) {
            }
        }
    }
    /**
     * Any value other than 0 picks the grid layout, and each branch records its choice in tabMode.
     */
    public void showTab(int i) {
        if (i == 0) {
            recyclerView.setPadding(0, cardHeight - (int) dpToPx(40.0f), 0, (int) dpToPx(6.0f));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // If the list adapter reports it is empty, the grid layout is shown instead, and the
            // grid adapter's empty callback switches back to the list.
            videoAdapter = new VideoAdapter(videoItems, this).setOnEmptyListener(new VideoAdapter.OnEmptyListener() {
                @Override
                public void onEmpty() {
                    showTab(1);
                }
            });
            recyclerView.setAdapter(videoAdapter);
            tabMode = 0;
        } else {
            recyclerView.setPadding(0, cardHeight - (int) dpToPx(40.0f), (int) dpToPx(16.0f), (int) dpToPx(6.0f));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // The first item spans both columns
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // With two columns, item 0 takes span 2 and every other item span 1, so a grid
                    // of five items has one full-width row and then two pairs.
                    return i == 0 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            gridAdapter = new GridVideoAdapter(videoItems, this).setGridAdapterListener(new GridVideoAdapter.GridAdapterListener() {
                @Override
                public void onEmpty() {
                    showTab(0);
                }
            });
            recyclerView.setAdapter(gridAdapter);
            tabMode = 1;
        }
        // The scan runs after the new adapter is attached, so onPostExecute notifies the adapter
        // that is on screen.
        loadVideos();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Sets both tab markers and both labels to the unselected colours; callers then highlight one
     * tab.
     */
    public void resetTabColors() {
        downloadView.setBackgroundColor(getResources().getColor(R.color.colorHomeUnselected));
        helpView.setBackgroundColor(getResources().getColor(R.color.colorHomeUnselected));
        homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
        helpText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
    }
    /**
     * A remote value of "off", in any case, skips the ad; any other value is parsed as an integer,
     * so "3" passes 3, and text that is not a number throws and is only printed.
     */
    public void initInterstitialAd() {
        try {
            String string = RemoteConfig.getInstance(this).getString("tag_tiktok_int_ad", "0");
            if (!string.equalsIgnoreCase("off")) {
                this.interstitialAd = new InterstitialAd(
                        this,
                        getString(R.string.admob_interstitial_tik_tok_saver_id),
                        getString(R.string.fb_interstitial_tik_tok_saver_id),
                        Integer.parseInt(RemoteConfig.getInstance(this.context).getString("tag_tiktok_int_ad", "0"))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the text also fires urlInput's watcher, which sets the download button back to its
     * inactive background.
     */
    public void showInvalidLinkError() {
        urlInput.getText().clear();
        Toast.makeText(this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Field initialisers run before onCreate, so this reference is already set when
     * initInterstitialAd calls RemoteConfig with it.
     */
    public Context context = this;
    /**
     * When reading the clip succeeds, the try block's result is returned. Text without "https"
     * comes back whole. Other text is cut from its first "https" to the next space. The value
     * built in the branches above is returned only if that read throws.
     */
    public String getClipboardUrl() {
        String str;
        String str2 = "";
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            String charSequence = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            if (charSequence.contains("https")) {
                int indexOf = charSequence.indexOf("https");
                if (indexOf != -1) {
                    charSequence = charSequence.substring(indexOf);
                }
                if (charSequence.indexOf(" ") != -1) {
                    charSequence = charSequence.substring(0, charSequence.indexOf(" "));
                }
            }
            str = charSequence;
        } else if (clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")) {
            String charSequence2 = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            if (charSequence2.contains("https")) {
                int indexOf2 = charSequence2.indexOf("https");
                if (indexOf2 != -1) {
                    charSequence2 = charSequence2.substring(indexOf2);
                }
                if (charSequence2.indexOf(" ") != -1) {
                    charSequence2 = charSequence2.substring(0, charSequence2.indexOf(" "));
                }
            }
            str = charSequence2;
        } else {
            str = "";
        }
        try {
            String charSequence3 = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            if (!charSequence3.contains("https")) {
                return charSequence3;
            }
            int indexOf3 = charSequence3.indexOf("https");
            if (indexOf3 != -1) {
                charSequence3 = charSequence3.substring(indexOf3);
            }
            if (charSequence3.indexOf(" ") != -1) {
                str2 = charSequence3.substring(0, charSequence3.indexOf(" "));
            } else {
                str2 = charSequence3;
            }
            return str2;
        } catch (Exception unused) {
            return str;
        }
    }

    /**
     * The super call runs first, then the ad is shown with 4 as its second argument when the
     * remote flag allows and an ad exists; otherwise finish is called.
     */
    public void onBackPressed() {
        super.onBackPressed();
        String string = RemoteConfig.getInstance(this).getString("tag_tiktok_int_ad", "0");
        if (!string.equalsIgnoreCase("off") && this.interstitialAd != null) {
            showAd("", 4);
        } else {
            finish();
        }
    }
    /**
     * Only the imgInstagram view is handled; it opens the app package named here.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.imgInstagram) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically"));
            } catch (Exception unused) {
                // If there is no launch intent for that package, starting it throws, and the catch
                // opens its store listing in a browser or store app instead.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zhiliaoapp.musically")));
            }
        }
    }
    public void onCreate(Bundle bundle) {
        // AppInitializer runs before super.onCreate; the layout is set only after both.
        AppInitializer.init(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_tiktok);
        instagramButton = findViewById(R.id.imgInstagram);
        instagramButton.setOnClickListener(this);
        MyApplication.getInstance().logEvent("tap_tiktok_saver_screen", new Bundle());
        try {
            if (MyApplication.mainActivity == null && MyApplication.currentActivity != null) {
                MyApplication.mainActivity = (MainActivity) MyApplication.currentActivity;
            }
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_view_container);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        initInterstitialAd();
        if (Build.VERSION.SDK_INT > 9) {
            // A permit-all thread policy turns off StrictMode's disk and network checks on the
            // main thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        // downloadDir stays null when the storage check fails, so the folder is neither built nor
        // created.
        if (new StorageChecker().isStorageAvailable()) {
            this.downloadDir = new File(new StringBuilder().append(MyApplication.appFolderPath).append("/MBit Tik Tok Saver").toString());
        }
        if (this.downloadDir != null && !this.downloadDir.exists()) {
            // mkdir creates only the last folder level, so this needs MyApplication.appFolderPath
            // to exist already.
            this.downloadDir.mkdir();
            Log.e("Download Task", "Directory Created.");
        }
        // Asks for write access with request code 1 on every start; the result is not handled in
        // this class.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        this.downloadLayout = (RelativeLayout) findViewById(R.id.layoutDownload);
        this.urlInput = (EditText) findViewById(R.id.edtPostUrl);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Each tap reloads urlInput from the clipboard, so any text typed by hand is replaced
        // before it is checked.
        this.downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    urlInput.setText(getClipboardUrl());
                    if (urlInput.getText().toString().isEmpty()) {
                        showInvalidLinkError();
                    } else if (urlInput.getText().toString().contains("https://vm.tiktok.com/") || urlInput.getText().toString().contains("tiktok")) {
                        final BottomSheetDialog bottomSheet = new BottomSheetDialog(MainActivityTiktok.this);
                        bottomSheet.setContentView(LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.bottomsheet_tiktok, (LinearLayout)findViewById(R.id.bottomsheet)));
                        bottomSheet.show();

                        // Both buttons are looked up in the bottom sheet's inflated content, which
                        // is why they are found only after setContentView and show.
                        Button downloadWithoutWatermarkButton = (Button)bottomSheet.findViewById(R.id.downloadWithoutWatermarkButton);
                        Button downloadWithWatermarkButton = (Button)bottomSheet.findViewById(R.id.downloadWithWatermarkButton);

                        downloadWithoutWatermarkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomSheet.dismiss();
                                if(NetworkUtils.isOnline(MainActivityTiktok.this))
                                {
                                    // This button passes mode 1 and the other passes mode 2; the
                                    // input is cleared only when the network check passes, and
                                    // otherwise a toast is shown and the link stays.
                                    new DownloadTask(MainActivityTiktok.this, urlInput.getText().toString(), 1);
                                    urlInput.getText().clear();
                                }
                                else
                                    Toast.makeText(MainActivityTiktok.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                            }
                        });

                        downloadWithWatermarkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomSheet.dismiss();
                                if(NetworkUtils.isOnline(MainActivityTiktok.this))
                                {
                                    new DownloadTask(MainActivityTiktok.this, urlInput.getText().toString(), 2);
                                    urlInput.getText().clear();
                                }
                                else
                                    Toast.makeText(MainActivityTiktok.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else {
                        showInvalidLinkError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only afterTextChanged does work: non-empty text gives the active button background and
        // empty text the inactive one.
        urlInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    downloadLayout.setBackgroundResource(R.drawable.bg_download_btn_active);
                } else {
                    downloadLayout.setBackgroundResource(R.drawable.bg_download_btn_inactive);
                }
            }
        });
        initViews();
    }
}
