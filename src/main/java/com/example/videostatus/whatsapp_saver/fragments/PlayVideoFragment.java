/*
 * Plays one video file whose path travels in the arguments bundle under "vidPath". The path-taking
 * constructor stores it there. onAttach saves the Context, and onViewCreated finds the views and
 * calls init, which reads the path back, points the VideoView at it and has preparePlayer register
 * a listener that trims the controller's layout and starts playback once the video is prepared. A
 * delayed task hides the play/pause icon a few seconds later.
 */
package com.example.videostatus.whatsapp_saver.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.d_2;

import com.fogg.photovideomaker.R;

import java.io.File;

public class PlayVideoFragment extends d_2 {
    private VideoView player;
    MediaController mediaController;

    String vidPath;
    Uri uri;
    File file;
    ImageView ivPlayPause;
    private Context mContext;

    // The system recreates the fragment through this constructor; the path comes back from the
    // arguments.
    public PlayVideoFragment() {
    }

    /**
     * The path goes into the arguments as well as the field because init reads only the arguments,
     * so a fragment rebuilt through the empty constructor still finds it.
     */
    PlayVideoFragment(String data) {
        this.vidPath = data;
        Bundle args = new Bundle();
        args.putString("vidPath", data);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.play_video_viewpager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivPlayPause = (ImageView) view.findViewById(R.id.ivPlayPause);
        player = (VideoView) view.findViewById(R.id.player);
        // init must run after both lookups, since the prepared listener and the delayed task use
        // player and ivPlayPause.
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // init builds the MediaController with this Context, and onAttach runs before
        // onViewCreated, so it is set by then.
        mContext = context;
    }

    private void init() {
        try {
            // Any setup failure, such as absent arguments or a null path reaching new File, lands
            // in the catch below, is printed, and playback never starts.
            vidPath = requireArguments().getString("vidPath");
            file = new File(vidPath);
            mediaController = new MediaController(mContext, false);
            mediaController.setAnchorView(player);
            // The URI is parsed from the bare absolute path with no scheme, so /sdcard/a.mp4
            // becomes a URI holding just that path.
            uri = Uri.parse(file.getAbsolutePath());
            // The controller is built and anchored, but the player itself is given none here.
            player.setMediaController(null);
            player.setVideoURI(uri);
            player.requestFocus();
            preparePlayer();
            // Hide the play/pause indicator after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivPlayPause.setVisibility(View.GONE);
                }
            }, 5000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preparePlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller's views are reached by position: the first child's first child,
                // whose third child (index 2) is hidden. The casts assume that nesting.
                LinearLayout linearLayout = (LinearLayout) mediaController.getChildAt(0);
                LinearLayout linearLayout1_ = (LinearLayout) linearLayout.getChildAt(0);
                linearLayout1_.getChildAt(2).setVisibility(View.GONE);
                linearLayout.setMinimumHeight(200);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                // Playback starts as soon as preparation completes, and the icon switches to the
                // pause image to match.
                player.start();
                ivPlayPause.setImageResource(R.drawable.vdo_pause);
            }

        });
    }
}
