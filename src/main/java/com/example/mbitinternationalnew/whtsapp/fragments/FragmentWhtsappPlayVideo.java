package com.example.mbitinternationalnew.whtsapp.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.fogg.photovideomaker.R;

import java.io.File;

// class is used for viewing whtsapp video
public class FragmentWhtsappPlayVideo extends Fragment {
    private Context ctx;
    String videoPath;
    private VideoView viedeoPlayer;
    File file;
    ImageView imgPlayPause;
    MediaController waMediaController;
    Uri uri;
    // The system recreates the fragment through this constructor; the path comes back from the
    // arguments.
    public FragmentWhtsappPlayVideo() {
    }

//in constructor we get video path here
    public FragmentWhtsappPlayVideo(String videoPath) {

     this.videoPath=videoPath;
     Bundle args = new Bundle();
     args.putString("videoPath", videoPath);
     setArguments(args);
    }

    private void init() {
        try {
            // Any setup failure is only printed, and the page stays without playback.
            videoPath = requireArguments().getString("videoPath");
            file = new File(videoPath);
            //create media controller
            waMediaController = new MediaController(ctx, false);
            //anchor the media controller to the videoplayer
            waMediaController.setAnchorView(viedeoPlayer);
            uri=Uri.parse(file.getAbsolutePath());
            // The styled controller is attached, so the user can pause and seek.
            viedeoPlayer.setMediaController(waMediaController);
            //set video uri
            viedeoPlayer.setVideoURI(uri);
            viedeoPlayer.requestFocus();
            //prepare the mediaplayer
            preparePlayer();
            //it is used to hide play icon after 5 seconds
            final Handler handler = new Handler();
            // The icon hides 5000 ms, or 5 s, after setup, whether or not the video has been
            // prepared by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgPlayPause.setVisibility(View.GONE);
                }
            }, 5000);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void preparePlayer() {
        //starts playback once the player has prepared itself
        viedeoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
               /*here we are using child views of the media controller:
                 we hide the third view of its inner layout,
                 which is at index 2, and adjust height and gravity
                 */
                LinearLayout mediaController = (LinearLayout) waMediaController.getChildAt(0);
                // This depends on MediaController's inner layout: a LinearLayout inside a
                // LinearLayout with at least three children. This runs in a later callback, so a
                // cast or null failure here is not caught by init's try.
                LinearLayout waMediaControllChild=(LinearLayout) mediaController.getChildAt(0);
                waMediaControllChild.getChildAt(2).setVisibility(View.GONE);
                // setMinimumHeight takes pixels, so this is 200 px and not dp.
                mediaController.setMinimumHeight(200);
                mediaController.setGravity(android.view.Gravity.CENTER_VERTICAL);

                // Playback starts on its own once the player is prepared.
                viedeoPlayer.start();
                imgPlayPause.setImageResource(R.drawable.vdo_pause);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ctx is set here. onAttach runs before onViewCreated, so init always sees a context.
        ctx=context;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.play_video_viewpager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgPlayPause = (ImageView) view.findViewById(R.id.imgPlayPause);
        viedeoPlayer = (VideoView) view.findViewById(R.id.videoPlayer);
// init needs both views found first.
init();
 }
}
