/*
 * A static instance, set when the view is created, lets other screens reach this tab to start a
 * download or reload its list. A link goes through fetchVideo, which reads the page asynchronously
 * and extracts an address with findVideoUrl. downloadVideo then saves the file under a name
 * stamped with the time and rescans media. Every change to the folder ends in loadVideos, which
 * rebuilds the list from disk and toggles the empty text, so any .mp4 placed there appears.
 */
package lib.app.core.facebook.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.example.mbitinternationalnew.facebook.activity.FacebookPreviewActivity;
import com.example.mbitinternationalnew.insatgram.util.MediaScanner;
import com.fogg.photovideomaker.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

/**
 * The Facebook downloader's first tab: a pasted video link is fetched, the video address found in
 * the page (its og:video, or its hd_src / sd_src) is downloaded into DCIM/Acme Facebook
 * Downloader, and the downloaded videos are listed; a video opens its preview.
 */
public class PasteLinkFragment extends Fragment {
    /**
     * Set on each onCreateView; refreshList checks isAdded before using it.
     */
    public static PasteLinkFragment instance;
    /**
     * Group 1 captures everything up to the next quote, either from a meta tag's content attribute
     * or from a JSON string keyed hd_src, sd_src or playable_url. The first match in page order
     * wins.
     */
    public static final Pattern VIDEO_URL = Pattern.compile("(?:property=\"og:video(?::url)?\"\\s+content=\"|\"(?:hd_src|sd_src|playable_url)\":\")([^\"]+)\"");
    public EditText linkInput;
    public TextView emptyText;
    public RecyclerView recyclerView;
    /**
     * Backs the adapter; it is cleared and refilled in place, so the adapter always holds this
     * same list.
     */
    public ArrayList<File> videos = new ArrayList<>();
    public AsyncHttpClient httpClient = new AsyncHttpClient();

    public static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + "Acme Facebook Downloader");
    }

    /** Reloads the list of the showing tab, after a video was deleted elsewhere. */
    public static void refreshList() {
        if (instance != null && instance.isAdded()) instance.loadVideos();
    }

    /** The video address of a page, unescaped, or null when it has none. */
    public static String findVideoUrl(String html) {
        // Null html is searched as an empty string, giving null rather than an exception.
        Matcher matcher = VIDEO_URL.matcher(html == null ? "" : html);
        // JSON escapes slashes as \/ and HTML escapes & as &amp;, and both are undone:
        // a\/b.mp4?x=1&amp;y=2 becomes a/b.mp4?x=1&y=2.
        return matcher.find() ? matcher.group(1).replace("\\/", "/").replace("&amp;", "&") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Published first, so the web tab can send downloads as soon as this view exists.
        instance = this;
        View view = inflater.inflate(R.layout.fragment_paste_link, container, false);
        linkInput = view.findViewById(R.id.etLink);
        emptyText = view.findViewById(R.id.tvNoVideo);
        recyclerView = view.findViewById(R.id.rvVideos);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.general_whatsapp_video_list_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final File file = videos.get(position);
                // The position at bind time goes out as "position"; it is not updated if the list
                // changes before the tap.
                final int index = position;
                View row = holder.itemView;
                Glide.with(row.getContext()).load(file).centerCrop().into((ImageView) row.findViewById(R.id.ivThumb));
                ((TextView) row.findViewById(R.id.txtfilename_vl)).setText(file.getName());
                // This row layout's share button is hidden, leaving only delete and open.
                row.findViewById(R.id.ivShare).setVisibility(View.GONE);
                row.findViewById(R.id.ivDelete).setOnClickListener(v -> {
                    // The list is reloaded from disk afterwards, so it shows whatever is really
                    // left in the folder.
                    file.delete();
                    new MediaScanner(v.getContext(), file);
                    loadVideos();
                });
                // Sends the absolute path under "pos" and the list index under "position".
                row.findViewById(R.id.ivThumb).setOnClickListener(v -> startActivity(new Intent(getActivity(), FacebookPreviewActivity.class)
                        .putExtra("pos", file.getAbsolutePath()).putExtra("position", index)));
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
        view.findViewById(R.id.btnPaste).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a text clip is used; an empty clipboard or a clip without text leaves the field
            // as it is.
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                linkInput.setText(clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
            }
        });
        view.findViewById(R.id.btnDownload).setOnClickListener(v -> {
            String link = linkInput.getText().toString().trim();
            // Only emptiness is checked here; whether the text is a usable link is decided by the
            // fetch.
            if (link.isEmpty()) {
                Toast.makeText(getActivity(), R.string.invalid_video_link, Toast.LENGTH_SHORT).show();
            } else {
                fetchVideo(link);
            }
        });
        loadVideos();
        return view;
    }

    /** Reads the page of the link; a page with no video (or no page) is a bad link. */
    public void fetchVideo(String link) {
        // AsyncHttpClient calls back on the thread that created the handler, here the main thread,
        // so the toasts and the download start can touch the UI.
        httpClient.get(link, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String html) {
                String videoUrl = findVideoUrl(html);
                if (videoUrl == null) {
                    Toast.makeText(getActivity(), R.string.invalid_video_link, Toast.LENGTH_SHORT).show();
                } else {
                    downloadVideo(videoUrl);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String html, Throwable throwable) {
                // Network errors and non-2xx responses both end here with the same message.
                Toast.makeText(getActivity(), R.string.invalid_video_link, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void downloadVideo(String videoUrl) {
        final File folder = getFolder();
        // Creates the folder and any missing parents; an existing folder is left as it is.
        folder.mkdirs();
        // The name carries the start time in ms after the "fb_" prefix.
        final String name = "fb_" + System.currentTimeMillis() + ".mp4";
        // The application context is kept for the callbacks, since the download may finish after
        // the fragment has left its activity, when getActivity() would return null.
        final Context appContext = getActivity().getApplicationContext();
        Toast.makeText(getActivity(), R.string.downloading_files, Toast.LENGTH_SHORT).show();
        PRDownloader.download(videoUrl, folder.getAbsolutePath(), name).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Uses the folder and name captured above, which is the file the download just
                // wrote.
                new MediaScanner(appContext, new File(folder, name));
                Toast.makeText(appContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                // Clears the field, so a finished download leaves it ready for the next link.
                linkInput.getText().clear();
                loadVideos();
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(appContext, R.string.download_files_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The downloaded videos, newest first. */
    public void loadVideos() {
        videos.clear();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and the empty text shows.
        File[] files = getFolder().listFiles();
        if (files != null) {
            // Sorting comes before filtering, so the .mp4 files keep newest-first order.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : files) {
                // Only the extension is checked, and the test is case-sensitive, so a name ending
                // in .MP4 is left out.
                if (file.getName().endsWith(".mp4")) videos.add(file);
            }
        }
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
