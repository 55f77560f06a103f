package com.example.videostatus.tiktok_saver;

import android.os.AsyncTask;
import android.widget.Toast;

import com.fogg.photovideomaker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Saves the video of a shared post link into the saver folder, then refreshes the screen's list.
 * The link's page names the video: mode 1 takes its "playAddr" (without watermark), mode 2 its
 * "downloadAddr" (with watermark); a link that answers with the video itself is saved as it is.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {

    private final MainActivityTiktok activity;
    private final int mode;

    public DownloadTask(MainActivityTiktok activity, String url, int mode) {
        this.activity = activity;
        this.mode = mode;
        execute(url);
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            HttpURLConnection page = (HttpURLConnection) new URL(urls[0]).openConnection();
            page.setInstanceFollowRedirects(true);
            String type = page.getContentType();
            InputStream in = page.getInputStream();
            if (type == null || !type.startsWith("video")) {
                String html = new String(readAll(in), "UTF-8");
                Matcher matcher = Pattern.compile("\"" + (mode == 1 ? "playAddr" : "downloadAddr") + "\":\"([^\"]+)\"").matcher(html);
                if (!matcher.find()) {
                    return null;
                }
                in = new URL(matcher.group(1).replace("\\u002F", "/").replace("\\/", "/")).openStream();
            }
            File folder = new File(MainActivityTiktok.SAVE_DIR);
            folder.mkdirs();
            File file = new File(folder, "tiktok_" + System.currentTimeMillis() + ".mp4");
            FileOutputStream out = new FileOutputStream(file);
            out.write(readAll(in));
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toByteArray();
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            activity.showInvalidLinkError();
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
        activity.showTab(activity.tabMode);
    }
}
