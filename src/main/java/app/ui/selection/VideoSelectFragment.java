/*
 * Loads the device's MP4 videos from MediaStore on a background thread, groups them by folder and
 * shows one tab per folder, each tab a VideoFolderFragment. onCreateView binds the views and
 * starts loadVideos, which calls queryVideosScoped on Android 10 and later or queryVideosLegacy
 * before that. Both queries rebuild the folders and videosByFolder maps keyed by folderHash. The
 * worker then builds folderOrder from the map keys and posts showTabs to the main thread, where
 * VideoPagerAdapter maps each tab position through folderOrder to a folder key.
 */
package app.ui.selection;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.UriPathResolver;
import music.PlaybackState;
import subscription.SubscriptionPrefs;

public class VideoSelectFragment extends Fragment {
    /**
     * These indices are static, so every instance shares them; onCreateView resets all three to
     * -1.
     */
    public static int pendingIndex;
    public static int lastTabIndex = -1;
    public static int lastDirIndex = -1;
    /**
     * Projection passed to both MediaStore queries; the query loops read the columns back by name.
     */
    public static String[] videoColumns;

    static {
        String[] strArr = new String[12];
        strArr[0] = "date_added";
        strArr[1] = "title";
        strArr[2] = "mime_type";
        strArr[3] = "_size";
        strArr[4] = "duration";
        strArr[5] = "resolution";
        strArr[6] = "_data";
        strArr[7] = "bucket_display_name";
        strArr[8] = "_display_name";
        strArr[9] = "bucket_id";
        strArr[10] = "_id";
        strArr[11] = "datetaken";
        videoColumns = strArr;
    }

    public List<MusicRes> videos;
    public VideoPagerAdapter pagerAdapter;
    /**
     * Folder key to label and sample file path; each query replaces the map.
     */
    public Map<Integer, FolderInfo> folders;
    /**
     * Folder key to its kept videos, in query order, which is newest first by date added.
     */
    public Map<Integer, List<MusicRes>> videosByFolder;

    /**
     * Maps tab position to folder key. loadVideos fills it from the keys of folders, so its size
     * matches the folders.size() that getCount reports.
     */
    public ArrayList<Integer> folderOrder = null;
    /**
     * A folder whose key equals this value is moved to the front of folderOrder; at -1, only a key
     * that hashes to -1 would match.
     */
    public int defaultDirId = -1;

    /**
     * Static accessors that the worker Runnable in loadVideos uses to reach the instance fields.
     */
    public static ArrayList getFolderOrder(VideoSelectFragment videoSelectFragment) {
        return videoSelectFragment.folderOrder;
    }

    public static ArrayList setFolderOrder(VideoSelectFragment videoSelectFragment, ArrayList arrayList) {
        videoSelectFragment.folderOrder = arrayList;
        return arrayList;
    }

    public static Map getFolders(VideoSelectFragment videoSelectFragment) {
        return videoSelectFragment.folders;
    }

    public SimpleDateFormat timeFormat;
    public ExecutorService executor;
    public Handler mainHandler;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public RelativeLayout loadingLayout;
    public TextView emptyText;
    public Context context;
    public boolean paused = false;
    public LinearLayout adContainer;
    public View rootView;


    // Map key for a folder: hash of the hex MD5 of "path/name"
    public static int folderHash(String str, String str2) {
        // For example, path "/storage/emulated/0/Movies/" and name "Movies" give
        // "/storage/emulated/0/Movies//Movies" where the separator is a slash. Equal inputs always
        // give equal keys, but distinct folders can still collide, because the 32-character hex
        // text is reduced to a 32-bit String.hashCode.
        String format = String.format("%s" + File.separator + "%s", new Object[]{str, str2});
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = instance.digest(format.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns the signed byte into 0 to 255, and values below 16 get a leading
                // zero, so every byte becomes exactly two hex digits.
                int i = b & 255;
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString().hashCode();
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception in an unchecked one, so callers need no throws clause.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }

    public static VideoSelectFragment newInstance() {
        return new VideoSelectFragment();
    }

    // Android 10+ version (scoped storage)
    public List<MusicRes> queryVideosScoped() {
        // Fresh maps on each call mean a reload drops folders from the previous scan. The maps are
        // filled on the executor thread and read later by showTabs on the main thread.
        folders = new ConcurrentHashMap<>();
        videosByFolder = new ConcurrentHashMap<>();
        List<MusicRes> res = new ArrayList<>();

        Uri collection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

        try {
            ContentResolver resolver = getActivity().getContentResolver();
            Cursor c = resolver.query(collection, videoColumns, null, null, sortOrder);

            // A null cursor yields an empty list, but an empty cursor yields null. Either way
            // folders stays empty, so showTabs shows the empty message.
            if (c == null)
                return res;
            if (c.getCount() == 0) {
                c.close();
                return null;
            }

            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String data = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                int bucketIndex = c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int displayNameIndex = c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);

                String dirName = c.getString(bucketIndex);
                String folderIndex = c.getString(bucketIdIndex);
                String displayName = c.getString(displayNameIndex);

                int durationIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                String duration = c.getString(durationIndex);

                Log.i("STORAGE", "duration : " + displayName);

                String folderKey = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));

                // The item URI is built from EXTERNAL_CONTENT_URI and the row id, whichever
                // collection was queried.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                Log.i("viewCursourCount", c.getCount() + "::" + dirName + "::" + data + "::" + folderIndex + "::"
                        + folderKey);

                File filex2 = new File(data);

                // Strips the file name and keeps the directory with its trailing separator, e.g.
                // "/storage/emulated/0/Movies/clip.mp4" becomes "/storage/emulated/0/Movies/";
                // replace removes every occurrence of the name in the path.
                String path = data.replace(filex2.getName(), "");

                Log.i("viewDiewctory", "::VVV:: " + path);
                if (filex2.exists()) {
                    // Keeps only files that exist on disk, whose name ends in lowercase ".mp4" and
                    // that report a duration.
                    if (filex2.getName().endsWith(".mp4") && duration != null) {
                        // Long.parseLong throws on a non-numeric duration; the outer catch then
                        // ends the whole scan, and the list collected so far is returned.
                        MusicRes item = buildMusicRes(id, name, name, uri, Long.parseLong(duration),
                                data,
                                data);
                        res.add(item);
                        int infoIndex = folderHash(path, dirName);
                        // Both branches do the same put, so the first kept video of a folder
                        // supplies its FolderInfo path; with DATE_ADDED DESC, that is the folder's
                        // newest kept video.
                        if (folders.size() == 0) {
                            folders.put(infoIndex, new FolderInfo(dirName, data));
                        } else if (folders.get(infoIndex) == null) {
                            folders.put(infoIndex, new FolderInfo(dirName, data));
                        }
                        // Creates the folder's list on its first video and appends afterwards,
                        // keeping newest-first order within each folder.
                        if (videosByFolder.size() == 0) {
                            videosByFolder.put(infoIndex, new ArrayList<>());
                            videosByFolder.get(infoIndex).add(item);
                        } else if (videosByFolder.get(infoIndex) == null) {
                            videosByFolder.put(infoIndex, new ArrayList<>());
                            videosByFolder.get(infoIndex).add(item);
                        } else {
                            videosByFolder.get(infoIndex).add(item);
                        }
                    }
                }
            }
            Log.e("getAllAudio", "close");
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // Android 9 and below (uses real file paths)
    public List<MusicRes> queryVideosLegacy() {
        // Groups videos the same way as queryVideosScoped, but checks existence on the path
        // UriPathResolver resolves from the content URI and derives the folder key from the parent
        // directory.
        folders = new ConcurrentHashMap<>();
        videosByFolder = new ConcurrentHashMap<>();
        List<MusicRes> res = new ArrayList<>();

        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

        try {
            ContentResolver resolver = getActivity().getContentResolver();
            Cursor c = resolver.query(collection, videoColumns, null, null, sortOrder);

            if (c == null)
                return res;

            if (c.getCount() == 0) {
                c.close();
                return null;
            }
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String data = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                int bucketNameIndex = c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int dirNameIndex = c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                String bucketName = c.getString(bucketNameIndex);
                String folderIndex = c.getString(bucketIdIndex);
                String duration = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                String key = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));

                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                // If the resolver returns null, new File throws NullPointerException and the outer
                // catch ends the scan.
                String dir = UriPathResolver.getImagePathStrict(getActivity(), uri);

                Log.i("viewDiewctory", "::::");
                boolean isExist = new File(dir).exists();
                if (isExist) {
                    // Here the ".mp4" test runs on the full data path rather than on the file
                    // name.
                    if (data.endsWith(".mp4") && duration != null) {
                        MusicRes item = buildMusicRes(id, name, name, uri, Long.parseLong(duration),
                                data, data);
                        res.add(item);
                        Log.i("viewCursourCount",
                                c.getCount() + "::" + bucketName + "::" + data + "::" + folderIndex + "::" + key);

                        File parent = new File(data).getParentFile();
                        // Key input here is the parent's absolute path plus its name, e.g.
                        // "/storage/emulated/0/Movies" and "Movies" give
                        // "/storage/emulated/0/Movies/Movies". That differs from the scoped string
                        // for the same folder, but only one branch runs on a given device.
                        int infoIndex = folderHash(parent.getAbsolutePath(),
                                parent.getName());
                        Log.i("viewDiewctory", folders.size() + "::::");

                        if (folders.size() == 0) {
                            folders.put(infoIndex, new FolderInfo(parent.getName(), data));
                        } else if (folders.get(infoIndex) == null) {
                            folders.put(infoIndex, new FolderInfo(parent.getName(), data));
                        }
                        if (videosByFolder.size() == 0) {
                            videosByFolder.put(infoIndex, new ArrayList<MusicRes>());
                            videosByFolder.get(infoIndex).add(item);
                        } else if (videosByFolder.get(infoIndex) == null) {
                            videosByFolder.put(infoIndex, new ArrayList<MusicRes>());
                            videosByFolder.get(infoIndex).add(item);
                        } else {
                            videosByFolder.get(infoIndex).add(item);
                        }
                    }
                }
            }
            Log.e("getAllAudio", "close");
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * name fills both name and artist, title fills the title, data2 the data field and data3 the
     * path. Both callers pass the title column as name and title and the file path as data2 and
     * data3. New items start unselected.
     */
    public final MusicRes buildMusicRes(int id, String name, String title, Uri data,
            long duration, String data2, String data3) {
        MusicRes res = new MusicRes();
        res.setId(id);
        res.setName(name);
        res.setArtist(name);
        MusicRes.setPath(res, data3);
        res.setTitle(title);
        res.setUri(data);
        res.setDuration(duration);
        res.setData(data2);
        res.setSelected(false);
        return res;
    }

    public void loadVideos() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Creates a new single-thread executor and main-looper handler on every call.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    videos = queryVideosScoped();
                } else {
                    videos = queryVideosLegacy();
                }
                // Replaces folderOrder before filling it, so keys from an earlier load do not
                // linger.
                setFolderOrder(VideoSelectFragment.this, new ArrayList());
                if (getFolders(VideoSelectFragment.this) != null) {
                    // Keys come in the ConcurrentHashMap's iteration order, not by date; only a
                    // key equal to defaultDirId goes to index 0.
                    for (Integer intValue : (Integer[]) getFolders(VideoSelectFragment.this)
                            .keySet()
                            .toArray(
                                    new Integer[getFolders(VideoSelectFragment.this).size()])) {
                        int intValue2 = intValue.intValue();
                        if (intValue2 == VideoSelectFragment.this.defaultDirId) {
                            getFolderOrder(VideoSelectFragment.this).add(0, Integer.valueOf(intValue2));
                        } else {
                            getFolderOrder(VideoSelectFragment.this).add(Integer.valueOf(intValue2));
                        }
                    }
                }
                // Views may only be touched on the main thread, so showTabs is posted there once
                // both maps and folderOrder are complete.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTabs();
                    }
                });
            }
        });
    }


    public void showTabs() {
        try {
            // folders is null only before a scan has assigned it; an empty map means no video
            // passed the filters.
            if (this.folders == null || this.folders.size() <= 0) {
                ((LinearLayout) this.rootView.findViewById(R.id.llNativeAdContainer))
                        .setVisibility(View.GONE);
                this.emptyText.setVisibility(View.VISIBLE);
                Toast.makeText(this.context, "No Video found on mobile", Toast.LENGTH_SHORT).show();
            } else {
                this.emptyText.setVisibility(View.GONE);
                this.pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), this.context);
                int tab2 = 0;
                this.viewPager.setAdapter(this.pagerAdapter);
                this.tabLayout.setupWithViewPager(this.viewPager);
                // Keeping as many off-screen pages as there are tabs retains every folder's
                // fragment once it is created.
                this.viewPager.setOffscreenPageLimit(this.tabLayout.getTabCount());
                while (true) {
                    int i = tab2;
                    if (i >= this.tabLayout.getTabCount()) {
                        break;
                    }
                    // Each tab gets the custom view from createTabView for the same position, so
                    // its label matches the folder that getItem opens there.
                    this.tabLayout.getTabAt(i).setCustomView(this.pagerAdapter
                            .createTabView(i));
                    tab2 = i + 1;
                }
                this.loadingLayout.setVisibility(View.GONE);
            }
            this.loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            ((LinearLayout) this.rootView.findViewById(R.id.llNativeAdContainer))
                    .setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.GONE);
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;


    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_video_select, viewGroup, false);
        this.rootView = inflate;
        // The ad container starts hidden; a subscription flag of "1" or an inactive PlaybackState
        // keeps it hidden.
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.llNativeAdContainer);
        this.adContainer = linearLayout;
        linearLayout.setVisibility(View.GONE);
        if (SubscriptionPrefs.getInstance(this.context).getString("tag_beely_sub_active", "0")
                .equalsIgnoreCase("1")) {
            this.adContainer.setVisibility(View.GONE);
        } else if (!new PlaybackState().isActive(this.context, false)) {
            this.adContainer.setVisibility(View.GONE);
        }
        try {
            lastDirIndex = -1;
            lastTabIndex = -1;
            pendingIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Formats millisecond durations as minutes and seconds in UTC, so no zone offset is added,
        // e.g. 75000 becomes "01:15". Only the mm field is shown, so an hour or more wraps.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        this.timeFormat = simpleDateFormat;
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        this.viewPager = this.rootView.findViewById(R.id.viewpager);
        this.tabLayout = this.rootView.findViewById(R.id.tab_layout);
        this.loadingLayout = this.rootView.findViewById(R.id.rl_load_sound_activity);
        this.emptyText = this.rootView.findViewById(R.id.tv_no_music_found);
        // Starts the background scan; the tabs appear later, when showTabs runs on the main
        // thread.
        loadVideos();
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds a folder label and the data path of the first kept video found in it. The name can be
     * null in the scoped scan when the bucket name column is null.
     */
    public class FolderInfo {
        public String name;
        public String path;

        public FolderInfo(String str, String str2) {
            this.name = str;
            this.path = str2;
        }

        public String getName() {
            return this.name;
        }
    }

    public class VideoPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public VideoPagerAdapter(FragmentManager fragmentManager, Context context2) {
            super(fragmentManager);
            this.context = context2;
        }

        /**
         * Looks up the folder through folderOrder, so position must be below folderOrder.size(). A
         * null name shows "Storage", a folder named ".Statuses" in any letter case gets a fixed
         * label, and any other name is shown as it is.
         */
        public View createTabView(int position) {
            View inflate = LayoutInflater.from(VideoSelectFragment.this.context)
                    .inflate(R.layout.cat_items_dark_theme, null);
            TextView textViewBack = inflate.findViewById(R.id.textView1);
            if (VideoSelectFragment.this.folders.get(VideoSelectFragment.this.folderOrder.get(position))
                    .getName() != null) {
                if (VideoSelectFragment.this.folders.get(VideoSelectFragment.this.folderOrder.get(position))
                        .getName().equalsIgnoreCase(".Statuses")) {
                    textViewBack.setText("Whatsapp Status");
                } else {
                    textViewBack
                            .setText(
                                    VideoSelectFragment.this.folders.get(VideoSelectFragment.this.folderOrder.get(position))
                                            .getName());
                }
            } else {
                textViewBack.setText("Storage");
            }
            return inflate;
        }

        @Override
        public int getCount() {
            // The tab count equals the number of folder keys, which matches folderOrder's size
            // because folderOrder is built from the same key set.
            return VideoSelectFragment.this.folders.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Passes the folder key as the child's dirid and the position as its tab index.
            return VideoFolderFragment.newInstance(
                    VideoSelectFragment.this.folderOrder.get(i),
                    i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Returns the raw folder name, null included; the visible tab label comes from
            // createTabView.
            return VideoSelectFragment.this.folders.get(VideoSelectFragment.this.folderOrder.get(i))
                    .getName();
        }

    }
}
