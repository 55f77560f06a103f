/*
 * Lists the videos of one folder, taken from the host fragment's videosByFolder map under the
 * folder fragment's getDirId. Each row shows the duration as hh:mm:ss and either the artist and a
 * thumbnail of the uri, or a fixed search entry when the track is marked selected. A tap first
 * checks that MediaMetadataRetriever can open the uri, restarts MainActivity if the application
 * holds none, and refreshes the ad limit from subscription prefs. If every ad condition holds, a
 * waiting dialog is shown and, after 1500 ms, the main activity's crop entry is opened; otherwise
 * the trim screen opens directly. Click counts, ad counts and the main activity are shared through
 * the application singleton.
 */
package ui.picker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicRes;
import com.fogg.photovideomaker.R;

import app.dialog.AdsWaitingDialog;
import app.ui.selection.VideoFolderFragment;
import app.ui.selection.VideoSelectFragment;
import subscription.SubscriptionPrefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MusicVideoAdapter extends RecyclerView.Adapter<MusicVideoAdapter.VideoViewHolder> {
    /**
     * tracks is the list shown and counted; it starts as the folder's list, while allTracks holds
     * the host's full video list.
     */
    public List<MusicRes> tracks;
    public List<MusicRes> allTracks;
    public List<MusicRes> tracksByCategory;
    public VideoFolderFragment category;
    public VideoSelectFragment host;
    public RequestManager glideManager;
    public Context context;
    public AdsWaitingDialog waitingDialog;

    /**
     * Hours, then the minutes and seconds left after removing whole hours and whole minutes.
     * Example: 3723000 ms gives 1 hour, 62 - 60 = 2 minutes, 3723 - 3720 = 3 seconds, shown as
     * "01:02:03".
     */
    public String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbnail;
        public TextView durationText;
        public TextView useText;
        public LinearLayout imageLayout;

        public VideoViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.tvMusicName);
            this.useText = (TextView) view.findViewById(R.id.tvUseMusic);
            this.durationText = (TextView) view.findViewById(R.id.tvMusicEndTime);
            this.thumbnail = (ImageView) view.findViewById(R.id.image_content);
            this.imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
        }
    }

    public MusicVideoAdapter(VideoFolderFragment fileInFolderFragment, VideoSelectFragment videoSelectFragment, Context context) {
        category = fileInFolderFragment;
        host = videoSelectFragment;
        this.context = context;
        // A folder id missing from the map leaves tracks null, which getItemCount reports as zero
        // rows.
        tracksByCategory = (List) videoSelectFragment.videosByFolder.get(fileInFolderFragment.getDirId());
        allTracks = videoSelectFragment.videos;
        tracks = tracksByCategory;
        // Ties the thumbnail loads to the host fragment's lifecycle.
        glideManager = Glide.with((Fragment) videoSelectFragment);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            Log.d("EPEP", "onCreateViewHolder()");
            // Every row uses the same layout, and viewType is ignored.
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_video_item_video, parent, false));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
        final MusicRes track = tracks.get(position);
        holder.durationText.setText(formatDuration(track.getDuration()));
        // A selected track is drawn as a search entry, with the search icon, its background and
        // the label "Search", instead of its artist and thumbnail.
        if (track.isSelected()) {
            glideManager.load(Integer.valueOf(R.drawable.ic_search)).into(holder.thumbnail);
            holder.thumbnail.setBackground(ContextCompat.getDrawable(host.getActivity(), R.drawable.search_background));
            holder.nameText.setText("Search");
        }else {
            holder.nameText.setText(track.getArtist());
            glideManager.load(track.getUri())
                    .into(holder.thumbnail);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    // Setting the data source serves as a check: if the retriever cannot open the
                    // uri, the tap ends with a toast and nothing is opened.
                    new MediaMetadataRetriever().setDataSource(host.getContext(), track.getUri());
                } catch (Exception e) {
                    Toast.makeText(host.getContext(), "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Without a live main activity the ad state and the crop entry are not available,
                // so MainActivity is restarted with the stack cleared and this activity finishes;
                // if that throws, the tap goes on.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(),MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                        return;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                try {
                    // Reloads the limit from stored prefs on every tap, defaulting to "2"; a value
                    // that cannot be parsed leaves the previous limit in place.
                    MyApplication.getInstance().mainActivity.adDisplayLimit = Integer.parseInt(SubscriptionPrefs.getInstance(host.getActivity()).getString(SubscriptionPrefs.AD_LIMIT_KEY, "2"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The ad path needs all of these: clickCount above afterUserActionAdCount, fewer
                // ads shown than the limit, the isIntDisplay flag, a loaded interstitial, and the
                // subscription flag not equal to "1". Example: with afterUserActionAdCount 3, the
                // fourth counted click is the first one that can qualify.
                if (MyApplication.getInstance().mainActivity != null && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit && MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.interstitialAd != null && !SubscriptionPrefs.getInstance(host.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    try {
                        // The dialog goes up before the delayed step; if showing it fails, the
                        // delayed open still runs.
                        waitingDialog = new AdsWaitingDialog();
                        waitingDialog.show(((AppCompatActivity) host.getActivity()).getSupportFragmentManager(), "adsWaitingDailog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The Handler posts to the looper of the click thread; the isVisible check
                    // skips dismissing a dialog that never appeared or is already gone.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            try {
                                if (waitingDialog != null && waitingDialog.isVisible()) {
                                    waitingDialog.dismiss();
                                }
                                // Passes the uri string and the same 30 that the direct path sends
                                // as "Time"; any failure is only logged.
                                MyApplication.getInstance().mainActivity.openCropActivity(host.getActivity(), track.getUri().toString(), 30, 0, "", false, null, false, "AdsOnSelectImages", 4);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, 1500);
                } else {
                    try {
                        // Without an ad, opens the trim screen with the uri under
                        // "SelectedVideoUri" and 30 under "Time"; a failed launch is reported as
                        // an unsupported video.
                        Intent intent = new Intent(host.getActivity(), VideoTrimActivityByTime.class);
                        intent.putExtra("SelectedVideoUri", track.getUri().toString());
                        intent.putExtra("Time", 30);
                        host.startActivity(intent);
                    } catch (Exception e2) {
                        Toast.makeText(host.getContext(), "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public int getItemCount() {

        if (tracks == null) {
            return 0;
        }
        return tracks.size();
    }
}
