/*
 * Shows one ringtone category as a lazily loaded list page backed by JSON held in CategoryCache.
 * onCreate captures the host activity, onCreateView reads the category arguments and finds the
 * views, and the first visibility loads cached items into musicList and binds a RecyclerView.
 * Scrolling to the end fetches a further page over Retrofit, appends it to the cache and rebuilds
 * musicList from that cache. Downloads go to the ringtone directory, their listeners update
 * matching items by name, and a finished file is also copied into the public Music folder.
 * musicList, adapter and the isLoading and hasMore flags are shared by all these paths.
 */
package app.ringtone;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.ringtone.activity.RingtoneMainActivity;
import com.example.mbitinternationalnew.ringtone.model.RingtoneCatModel;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;

import app.util2.AppStorage;
import app.util2.DebugLog;
import app.ringtone2.RingtoneAdapter;

import music.ActivityHelper;
import app.cache.CategoryCache;
import com.example.mbitinternationalnew.model.MusicItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneFragment extends BaseLazyFragment {
    /**
     * Stays -1 until readArguments copies page_idx; it is passed to the adapter's ad source.
     */
    public int pageIndex = -1;
    public Context context;
    public ArrayList<MusicItem> musicList=new ArrayList<>();
    public RingtoneAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public RelativeLayout loadingLayout;
    public ActivityHelper activityHelper;
    public RingtoneMainActivity ringtoneActivity;

    public String categoryName;
    public int loadCount = 0;
    /**
     * Parsed from the category model in readArguments and compared with the list size to decide
     * whether paging may continue.
     */
    public int totalCount;
    /**
     * A value of -1 turns paging off in the scroll listener.
     */
    public int categoryId;
    public boolean hasMore = true;
    /**
     * Set before a page request and cleared on failure, parse error, unsuccessful response or
     * after the append, so scroll events during a request do not start another.
     */
    public boolean isLoading = false;
    /**
     * Set by a failed page request and cleared by the next successful response; the adapter row
     * after the last item is refreshed when it is set.
     */
    public boolean loadFailed=false;

    /**
     * Stores the page index and category model under the keys that readArguments reads back in
     * onCreateView.
     */
    public static RingtoneFragment newInstance(RingtoneCatModel catModel,int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("page_idx", pageIndex);
        args.putParcelable("catModel", catModel);

        RingtoneFragment fragment = new RingtoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RingtoneFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a RingtoneMainActivity; any other host throws
        // ClassCastException.
        ringtoneActivity = (RingtoneMainActivity) getActivity();
        activityHelper = new ActivityHelper(ringtoneActivity);
        context = getActivity();

    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ringtone_fragment_layout, container, false);
        // Arguments are read here, before any loading, so categoryName, categoryId and totalCount
        // are set by the time onFirstVisible runs.
        readArguments(getArguments());
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);

        // queryDeviceMusic returns null when the query finds no rows, so musicResList can be null
        // after this.
        musicResList = queryDeviceMusic();
        return view;
    }

    @Override
    public void onFirstVisible() {
        // loadMusic uses loadingLayout and recyclerView, so it depends on onCreateView having run.
        loadMusic();
    }
    /**
     * For each item, builds the expected path as ringtone directory plus name plus .mp3, the same
     * path downloadMusic writes, and marks the item offline only if that file exists; e.g. name
     * Bell maps to Bell.mp3 in that directory.
     */
    public void updateDownloadStatus() {
        for (int i=0;i<musicList.size();i++){
            String path = new AppStorage().getRingtoneDir() + File.separator + musicList.get(i).getName() + ".mp3";
            musicList.get(i).filePath = path;
            if (new File(path).exists())
                musicList.get(i).isAvailableOffline = true;
            else
                musicList.get(i).isAvailableOffline = false;
            if (musicList.get(i).isAvailableOffline)musicList.get(i).filePath=path;
        }
    }


    public ArrayList<MusicRes> musicResList = new ArrayList<>();

    /**
     * Refreshes the offline flags, replaces musicList with a fresh list holding the same items,
     * then builds a new adapter and layout manager and attaches the paging scroll listener.
     */
    public void bindRecyclerView() {
        updateDownloadStatus();
        ArrayList<MusicItem> list=new ArrayList<>();
        for (int i=0;i<musicList.size();i++){
            list.add(musicList.get(i));

        }
        DebugLog.logDebug("SongNativeAd","before clear MusicData Size : "+musicList.size());
        musicList.clear();
        DebugLog.logDebug("SongNativeAd","after clear MusicData Size : "+musicList.size());
        musicList=list;
        DebugLog.logDebug("SongNativeAd","after add MusicData Size : "+musicList.size());

        // The adapter gets the fragment rather than the list; setAdSource passes the category name
        // and page index.
        adapter = new RingtoneAdapter(context, RingtoneFragment.this);
        adapter.setAdSource(categoryName,pageIndex);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Request the next page once the last item is fully visible
                if (!isLoading&&!hasMore&&categoryId!=-1) {
                    // e.g. totalCount 50 with 20 items loaded: paging runs when position 19 is
                    // fully visible; once the list holds 50 items it no longer runs.
                    if (totalCount!=musicList.size()){
                        if (linearLayoutManager!=null&&(linearLayoutManager.findLastCompletelyVisibleItemPosition()==(musicList.size()-1))) {

                            loadMoreFromServer();

                        }

                    }

                }
            }
        });

    }
    /**
     * Requests the next page for categoryId; a successful body goes to parseAndAppendMusic, which
     * clears isLoading on its own paths.
     */
    public void loadMoreFromServer() {
        isLoading = true;
        DebugLog.logError("RetrofitResponce","loadMore");
        APIClient.ApiInterface apiInterface = APIClient.createV4Retrofit(context).create(APIClient.ApiInterface.class);
        DebugLog.logError("CategoryId"," "+categoryId);
        Call<JsonObject> call;
        // The third argument is 281 for country codes IN, PK, NP and LK, in any case, and 282 for
        // any other; countryCode must be non-null here.
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            call = apiInterface.loadMoreList("98","1","281", "" + categoryId);
        } else {
            call = apiInterface.loadMoreList("98","1","282", "" + categoryId);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                // hasMore false lets a later scroll to the end retry; loadFailed stays set until a
                // successful response clears it.
                isLoading =false;
                hasMore=false;
                loadFailed=true;
                // Position musicList.size() is the row just after the last item.
                adapter.notifyItemChanged(musicList.size());


            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        loadFailed=false;
                        // Gson writes the body back to JSON text so org.json can parse it into the
                        // JSONObject that parseAndAppendMusic expects.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        parseAndAppendMusic(jsonObject);
                        DebugLog.logError("RetrofitResponce",jsonObject.toString());
                    } catch (JSONException e) {
                        isLoading =false;
                        e.printStackTrace();
                    }

                } else {
                    isLoading =false;
                }

            }

        });
    }

    /**
     * Expects sound_path, thumb_small_path and data[0].themes. Each theme's SoundFile and
     * Thumnail_Small get their root prefixed, e.g. root r/ and file a.mp3 give r/a.mp3. Themes are
     * appended to both the category's cached array and the searchlist cache, both are written
     * back, and musicList is rebuilt from the category cache. A missing key throws JSONException
     * before any cache write, so the cache stays unchanged and isLoading is cleared.
     */
    public final void parseAndAppendMusic(JSONObject jsonObject) {

        int oldSize = musicList.size();

        if (jsonObject != null) {
            try {

                String soundPathRoot = jsonObject.getString("sound_path");
                String thumbPathRoot = jsonObject.getString("thumb_small_path");
                JSONArray dataArray = jsonObject.getJSONArray("data");
                String categoryJson = CategoryCache.getJson(categoryName);
                String searchJson = CategoryCache.getJson("searchlist");

                JSONArray themesArray = dataArray.getJSONObject(0).getJSONArray("themes");
                DebugLog.logError("loadMoreData",""+themesArray.length());

                // Both cached values must already hold valid JSON array text; they are extended
                // with the new themes.
                JSONArray jsonArray = new JSONArray(categoryJson);
                JSONArray searchList = new JSONArray(searchJson);
                DebugLog.logError("loadMoreData",""+jsonArray.length());

                for (int i = 0; i < themesArray.length(); i++) {
                    JSONObject musicObject = themesArray.getJSONObject(i);

                    // Assign fullPath
                    String soundFile = musicObject.getString("SoundFile");
                    String thumbFile = musicObject.getString("Thumnail_Small");

                    musicObject.put("SoundFile",soundPathRoot + soundFile);
                    musicObject.put("Thumnail_Small",thumbPathRoot + thumbFile);

                    // Add to your list
                    jsonArray.put(musicObject);
                    searchList.put(musicObject);
                }
                DebugLog.logError("loadMoreData",""+jsonArray.length());
                // The writes come only after every theme has parsed; musicList below is rebuilt
                // from the text read back from the cache.
                CategoryCache.putJson(jsonArray.toString(),categoryName);
                CategoryCache.putJson(searchList.toString(),"searchlist");
                String newJsonArray=CategoryCache.getJson(categoryName);
                DebugLog.logError("loadMoreData",newJsonArray);

                if (newJsonArray != null) {
                    if (musicList != null) {
                        musicList.clear();
                    }
                    // musicList becomes a new list, so updateDownloadStatus must run again to set
                    // filePath and offline flags on the parsed items.
                    musicList = new ArrayList<>();

                    musicList.addAll(CategoryCache.parseMusicItems(newJsonArray));


                    updateDownloadStatus();
                    adapter.notifyDataSetChanged();

                    // hasMore true marks the category as fully loaded, so paging stops after one
                    // successful append.
                    hasMore = true;
                    isLoading = false;

                    DebugLog.logError("afterAddData", "" + musicList.size());
                }

                DebugLog.logError("newJsonArray",""+jsonArray.toString());

            } catch (JSONException e) {
                isLoading =false;
                e.printStackTrace();
            }

        }



    }

    /**
     * An empty list is filled from the cache, which also binds; a non-empty one is bound directly.
     */
    public void loadMusic() {
        if (musicList != null && musicList.size() == 0) {
            loadOfflineCatData();

        } else {
            bindRecyclerView();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists audio rows flagged as music whose path contains Movies/appFolderName/Acme Ringtone,
     * newest DATE_TAKEN first. From Android Q the folder is matched against RELATIVE_PATH, and
     * before it against the absolute DATA path. Returns an empty list when the cursor is null,
     * null when it has no rows, and, after an exception, whatever was collected before it.
     */
    public ArrayList<MusicRes> queryDeviceMusic() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.ALBUM_ID,

        };
        String selection;
        String selectionPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectionPath = "" + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Acme Ringtone";

            selection = MediaStore.Audio.Media.RELATIVE_PATH + " like ? ";
        } else {
            selectionPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Acme Ringtone";

            selection = MediaStore.Audio.Media.DATA + " like ? ";
        }
        // The % on both sides lets LIKE match the folder anywhere in the column, such as with a
        // trailing separator after it.
        String[] selectionAg = new String[]{"%" + selectionPath + "%"};
        ArrayList<MusicRes> listOfSong = new ArrayList<>();

        try {




            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionAg, MediaStore.Audio.Media.DATE_TAKEN + " DESC");
            if (cursor == null) {
                return listOfSong;
            } else {
                DebugLog.logError("cursor", "" + cursor.getCount());
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                } else {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                        // The item Uri is always built from EXTERNAL_CONTENT_URI plus the row id,
                        // whichever collection was queried.
                        Uri uri1 = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                        int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                        String albumArt = ContentUris.withAppendedId(artworkUri, albumId).toString();
                        String pathVal = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                        if (isMusic != 0) {
                            // Titles of <unknown> or empty become unknown; the title is the value
                            // setArtist stores below.
                            if (title.equals("<unknown>") || title.equals(""))
                                title = "unknown";
                            if (!"<unknown>".equals(artist) && !"".equals(artist)) {
                            }

                            MusicRes musicRes = new MusicRes();
                            musicRes.setUri(uri1);
                            musicRes.setArtist(title);

                            listOfSong.add(musicRes);
                        }
                    }
                }
            }
            DebugLog.logError("getAllAudio", "close");
            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return listOfSong;
    }




    /**
     * Saves url as name.mp3 in the ringtone directory, the path updateDownloadStatus checks; each
     * listener updates the musicList items whose name equals name.
     */
    public void downloadMusic(String url, final String name) {
        DownloadRequest.create(url, new AppStorage().getRingtoneDir(), name + ".mp3")
                .build()
                .setStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        markDownloading(name);
                    }
                })
                .setPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setCancelListener(new DownloadCancelListener() {
                })
                .setProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // Whole-number percent, e.g. 300 of 1200 bytes gives 25; totalBytes must
                        // be non-zero or the division throws.
                        final long progressData = progress.currentBytes * 100L / progress.totalBytes;
                        updateProgress(name,progressData);
                        DebugLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                    }
                })
                .setResultListener(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadResponse error) {
                        DebugLog.logError("OnProgressListener", "Error");

                        resetDownloadState(name);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess() {
                        DebugLog.logError("OnProgressListener", "Complete");
                        // Marks the item first, then copies the file into the public Music folder;
                        // a failed copy is only logged and the scan still runs.
                        markDownloaded(name);
                        String path = new AppStorage().getRingtoneDir() + File.separator + name + ".mp3";

                        try {
                            copyFileToMusic(new File(path), context);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Scans the downloaded file's own path so the media store indexes it; the
                        // callback only logs the result.
                        MediaScannerConnection.scanFile( context, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String scannedPath, Uri uri) {
                                Log.e("ExternalStorage", "Scanned " + path + ":");
                                Log.e("ExternalStorage", "-> uri=" + uri);
                            }
                        });


                    }
                });

    }

    /**
     * Fills musicList from the cached JSON for categoryName and binds; with no cached JSON nothing
     * changes and the loading view stays visible.
     */
    public void loadOfflineCatData() {

        DebugLog.logDebug("WWW", "manageOfflineCatData() called");
        String json=CategoryCache.getJson(categoryName);
        if (json!=null){
            if (musicList==null){
                musicList=new ArrayList<>();
            }
            musicList.clear();
            musicList.addAll(CategoryCache.parseMusicItems(json));
        // hasMore true means nothing is left to load: a totalCount of -1, or a list that already
        // holds totalCount items. Otherwise scrolling to the end loads more.
        if (totalCount == -1) {
            hasMore = true;
        } else {
            // e.g. totalCount 50 with 20 cached items gives false, so paging can run; 50 items
            // gives true.
            if (musicList.size() != totalCount) {
                hasMore = false;
            } else {
                hasMore = true;
            }

        }

        loadingLayout.setVisibility(View.GONE);
        bindRecyclerView();
        }


    }

    /**
     * Copies sourceFile into Music/appFolderName/Acme Ringtone and registers it with MediaStore.
     * Below Android Q it creates the folder on external storage, inserts a row whose DATA is the
     * target path, then copies with FileChannel.transferTo, and an IOException there reaches the
     * caller. From Q it inserts a row with RELATIVE_PATH, writes through the returned Uri, then
     * sets IS_PENDING to 0, catching and logging failures. A null context does nothing.
     */
    public final void copyFileToMusic(File sourceFile, Context context) throws IOException {
        if (context == null) {
            return;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File sdCard = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC);
                if (!sdCard.exists()) {
                    sdCard.mkdir();
                }
                DebugLog.logError("moveFile", sdCard.getAbsolutePath() + "  " + sdCard.exists());

                File myFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + "Acme Ringtone");
                if (!myFolder.exists()) {
                    myFolder.mkdirs();
                }
                DebugLog.logError("moveFile", myFolder.getAbsolutePath() + "  " + myFolder.exists());
                FileChannel src = null;
                FileChannel dst = null;
                ContentValues values = new ContentValues(7);

                // The target keeps the source file's name, which is the name.mp3 that
                // downloadMusic gave it.
                String newPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + "Acme Ringtone" + File.separator + sourceFile.getName();
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, sourceFile.getName());
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.DATA, newPath);
                context.getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                try {

                    // The finally block closes both channels even if the transfer throws; closing
                    // src a second time has no effect.
                    dst = new FileOutputStream(newPath).getChannel();
                    src = new FileInputStream(sourceFile).getChannel();
                    src.transferTo(0, src.size(), dst);
                    src.close();

                } finally {
                    if (src != null) {
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }
                }
            } else {

                try {
                    // Insert a MediaStore entry under the Music directory and copy the file into it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, sourceFile.getName());
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + "Acme Ringtone");

                    Uri collection;
                    collection = MediaStore.Audio.Media.getContentUri("external");
                    Uri uri = context.getContentResolver().insert(collection, values);
                    try {
                        FileInputStream in = new FileInputStream(sourceFile);

                        ParcelFileDescriptor pfd = null;
                        try {
                            pfd = context.getContentResolver().
                                    openFileDescriptor(uri, "rwt");
                            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                            FileChannel src = in.getChannel();
                            FileChannel dst = out.getChannel();

                            src.transferTo(0, src.size(), dst);
                            in.close();
                            out.flush();
                            out.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing values leaves only IS_PENDING in the update, so the other columns
                    // are not written again.
                    values.clear();
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                    context.getContentResolver().update(uri, values, null, null);
                    DebugLog.logError("moveFile", "File created successfully");

                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logError("moveFile", "Fail to create file");
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only items whose isDownloading() is false and whose name equals name change; each match is
     * set available offline and refreshes the whole adapter.
     */
    public final void markDownloaded(String name) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isDownloading()) {
                if (musicList.get(i).name.equals(name)) {
                    musicList.get(i).isAvailableOffline = true;
                    musicList.get(i).isDownloading = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * After a failed download, clears the offline and downloading flags on each matching item
     * whose isDownloading() is false, refreshing the adapter per match.
     */
    public final void resetDownloadState(String name) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isDownloading()) {
                if (musicList.get(i).name.equals(name)) {
                    musicList.get(i).isAvailableOffline = false;
                    musicList.get(i).isDownloading = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stores the latest percent on each matching item whose isDownloading() is false and flags it
     * as downloading.
     */
    public final void updateProgress(String name, long progressData) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isDownloading()) {
                if (musicList.get(i).name.equals(name)) {
                    musicList.get(i).isAvailableOffline = false;
                    musicList.get(i).isDownloading = true;
                    musicList.get(i).progress = progressData;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * When the transfer starts, flags each matching item whose isDownloading() is false as
     * downloading and not offline.
     */
    public final void markDownloading(String name) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isDownloading()) {
                if (musicList.get(i).name.equals(name)) {
                    musicList.get(i).isAvailableOffline = false;
                    musicList.get(i).isDownloading = true;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Reads the catModel argument: getUrl gives categoryName, getTitle is parsed as categoryId and
     * getFilePath as totalCount, e.g. title 12 and file path 40 give id 12 and count 40.
     * Non-numeric text throws NumberFormatException; null arguments leave pageIndex at -1 and the
     * id and count at 0.
     */
    public final void readArguments(Bundle arguments) {
        if (arguments != null) {
            RingtoneCatModel model = arguments.getParcelable("catModel");
            categoryName = model.getUrl();
            pageIndex = arguments.getInt("page_idx");
            categoryId = Integer.parseInt(model.getTitle());
            totalCount = Integer.parseInt(model.getFilePath());

        }
    }
}
