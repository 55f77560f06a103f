/*
 * Lists the .mp3 files of one folder under the external Music directory, newest first, and shows
 * an empty view with a create button when there are none. newInstance stores the folder name and
 * tab in the arguments. onCreateView reads them, binds views and sets the empty-state text for the
 * folder, then init loads the files and sets the adapter. Every page shares the host's static
 * selection fields on GeneralMyCreation and its playerService. onResume clears the selection when
 * playback is idle, and resetPlayingItem unmarks the selected row in whichever page the selection
 * points to.
 */
package app.creations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.adapters.MusicListAdapter;
import app.util2.AppStorage;
import app.util2.DebugLog;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.example.mbitinternationalnew.ringtone.activity.RingtoneMainActivity;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import player.AudioPlayer;

public class AudioCollectionFragment extends Fragment {
    /**
     * Hidden by setupAdapter once the adapter is in place.
     */
    public RelativeLayout blankLayout;
    public EmptyRecyclerView recyclerView;
    public Toolbar toolbar;
    public Context context;
    public MusicListAdapter musicAdapter;
    /**
     * Rebuilt by loadMusicList on each init, and handed as is to MusicListAdapter.
     */
    public ArrayList<MusicRes> musicList;
    /**
     * Subfolder name under Music/<app folder>. It also picks the empty-state text and which screen
     * the create button opens. It must come through newInstance, since onCreateView calls equals
     * on it.
     */
    public String folderName;
    /**
     * Stays -1 only when the fragment has no arguments bundle. With a bundle that lacks the key,
     * getInt yields 0.
     */
    public int tab = -1;
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public ImageView emptyImage;
    public Button createButton;

    /**
     * Use this rather than the constructor, so the values ride in the arguments bundle that
     * readArguments reads in onCreateView.
     */
    public static AudioCollectionFragment newInstance(String folderName, int tab) {

        Bundle args = new Bundle();
        args.putString("folderName", folderName);
        args.putInt("tab", tab);
        AudioCollectionFragment fragment = new AudioCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Fills only type, title and artist. loadMusicList passes the file's index in the sorted
     * array, its path and its display name.
     */
    public MusicRes buildMusicRes(int type, String title, String artist) {
        MusicRes model = new MusicRes();
        model.setType(type);
        model.setTitle(title);

        model.setArtist(artist);
        return model;
    }

    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            folderName = bundle.getString("folderName");
            tab = bundle.getInt("tab");
        }
    }

    /**
     * Clears the playing look of one row: the selected flag, the play icon and the default
     * thumbnail. The row is at GeneralMyCreation.selectedItemPosition in the page at
     * selectedTabIndex, which may be another instance of this fragment. It returns early when
     * either index is -1 or the page has no layout manager.
     */
    public void resetPlayingItem() {

        if (GeneralMyCreation.selectedTabIndex == -1) {
            return;

        }


        // The view pager tags its pages as "android:switcher:<pager id>:<position>".
        Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + GeneralMyCreation.selectedTabIndex);
        if (fr != null) {
            AudioCollectionFragment collectionFragment =
                    (AudioCollectionFragment) fr;
            if (collectionFragment.recyclerView.getLayoutManager() == null)
                return;
            if (GeneralMyCreation.selectedItemPosition == -1)
                return;

            if (collectionFragment.recyclerView != null) {
                // Turns the adapter position into a child index among the laid-out rows. Example:
                // selected 7 with first visible 5 gives child 2. For a row scrolled off screen,
                // getChildAt returns null and nothing changes.
                int selectedItemPosition = GeneralMyCreation.selectedItemPosition
                        - ((LinearLayoutManager) collectionFragment.recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                View view = collectionFragment.recyclerView
                        .getChildAt(
                                selectedItemPosition);
                if (view != null) {
                    // A missing view or a failed cast is caught and printed, so the reset never
                    // throws.
                    try {
                        view.findViewById(R.id.image_content)
                                .setSelected(false);
                        ((ImageView) view
                                .findViewById(R.id.ivPopularPlayPause))
                                .setImageResource(R.drawable.icon_player_play);
                        ((ImageView) view
                                .findViewById(R.id.image_content))
                                .setImageResource(R.drawable.icon_song_thumb);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Taken from the host in onResume. It stays null while the host is not a GeneralMyCreation.
     */
    public AudioPlayer pageState;

    /**
     * Needs the views bound in onCreateView. The empty view is attached so the recycler can switch
     * to it when the list is empty.
     */
    public void init() {
        musicList = loadMusicList();
        recyclerView.setEmptyView(emptyLayout);
        recyclerView.setHasFixedSize(true);
        setupAdapter();
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts the tap on the application-wide counter before choosing a screen.
                MyApplication.getInstance().clickCount += 1;
                // Each matching folder opens its own screen and finishes the host activity. For
                // any other folder name the button does nothing.
                if (folderName.equals(AppStorage.appName)) {
                    Intent intent = new Intent(getHostContext(AudioCollectionFragment.this),
                            AudioListActivity.class);
                    startActivity(intent);
                    ((Activity) getHostContext(AudioCollectionFragment.this)).finish();
                } else if (folderName.equals("Acme Ringtone")) {
                    Intent intent = new Intent(getHostContext(AudioCollectionFragment.this),
                            RingtoneMainActivity.class);
                    startActivity(intent);
                    ((Activity) getHostContext(AudioCollectionFragment.this)).finish();
                }
            }
        });

    }

    public void setupAdapter() {
        DebugLog.logDebug("EPEP", "settingAdapter() called");
        // The fragment itself is passed so the adapter can call back into it.
        musicAdapter = new MusicListAdapter(context, musicList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(musicAdapter);
        blankLayout.setVisibility(View.GONE);
    }

    /**
     * Static accessors for the folder name and for the context captured in onAttach.
     * getHostContext returns null before attach.
     */
    public static String getFolderName(AudioCollectionFragment audioCollectionFragment) {
        return audioCollectionFragment.folderName;
    }

    public static Context getHostContext(AudioCollectionFragment audioCollectionFragment) {
        return audioCollectionFragment.context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here because onAttach runs before onCreateView, so setupAdapter and the click
        // handler can use it.
        this.context = context;


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_audio_collection, container, false);
        // Must run before the folderName checks below.
        readArguments(getArguments());

        blankLayout = (RelativeLayout) view.findViewById(R.id.rl_load_sound_blank);
        emptyLayout = (LinearLayout) view.findViewById(R.id.rl_novideo);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.rv_recycler_view);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        emptyText = view.findViewById(R.id.tvWhoops);
        emptyImage = view.findViewById(R.id.img_no_audio);
        createButton = (Button) view.findViewById(R.id.iv_create_mp3_now);
        createButton.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        view.findViewById(R.id.rlToolbar).setVisibility(View.GONE);
        // Any other folder name keeps the layout's default text and image.
        if (folderName.equals(AppStorage.appName)) {
            emptyText.setText(R.string.havent_cut_any_audio);
            createButton.setText(R.string.mp3_cutter);
            emptyImage.setBackground(getResources().getDrawable(R.drawable.img_no_audio));
        } else if (folderName.equals("Acme Ringtone")) {
            emptyText.setText(R.string.havent_save_any_ringtone);
            emptyImage.setBackground(getResources().getDrawable(R.drawable.no_ringtone_found));
            createButton.setText(R.string.ringtones);
        }
        LinearLayout adContainer =view.findViewById(R.id.llAdContainer);
        adContainer.setVisibility(View.GONE);
        init();


        return view;
    }

    /**
     * Returns an empty list when the folder is missing or can't be listed, since listFiles yields
     * null then.
     */
    public ArrayList<MusicRes> loadMusicList() {
        ArrayList<MusicRes> list = new ArrayList<>();

        // The app's audio lives under Music/<app folder>: the saved ringtones (RingtoneFragment)
        // and the MP3 cutter's cuts (AudioListActivity).
        File audioFolder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName);
        DebugLog.logError("getList", "path : " + audioFolder.getAbsolutePath() + File.separator + folderName);

        File[] listFiles = new File(audioFolder.getAbsolutePath() + File.separator + folderName).listFiles();
        if (listFiles == null) {
            DebugLog.logError("getList", "listFiles null : ");
        } else {
            if (listFiles.length >= 1) {
                // Newest last-modified first, so the latest cut or save heads the list.
                Arrays.sort(listFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            for (int i = 0; i < listFiles.length; i++) {
                String exportVideoPath = listFiles[i].getAbsolutePath();
                if (exportVideoPath.endsWith(".mp3")) {
                    String fileName = MyApplication.getFileName(exportVideoPath);
                    // The type is the index in the whole sorted array, non-.mp3 files included, so
                    // values can skip. For [a.mp3, b.txt, c.mp3] they are 0 and 2. The title is
                    // the file path (MusicListAdapter deletes, shares and plays it) and the artist
                    // the shown name, up to its last '.'.
                    list.add(buildMusicRes(i, exportVideoPath, fileName.substring(0, fileName.lastIndexOf("."))));
                }
            }
        }
        return list;
    }

    /**
     * Getter for the tab argument read in readArguments.
     */
    public int getTab() {
        return tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only when a player exists and is idle. The shared selection is then reset to -1 so
            // no row stays marked. The player is the host's.
            if (getActivity() instanceof GeneralMyCreation) pageState = ((GeneralMyCreation) getActivity()).playerService;
            if (pageState != null && !pageState.isPlaying()) {
                resetPlayingItem();
                GeneralMyCreation.selectedTabIndex = -1;
                GeneralMyCreation.selectedItemPosition = -1;
                GeneralMyCreation.selectedMusicId = -1;
            }
        } catch (Exception e) {
            // Failures while resuming are printed and swallowed, so onResume itself does not
            // throw.
            e.printStackTrace();
        }
    }
}
