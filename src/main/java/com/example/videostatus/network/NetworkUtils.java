package com.example.videostatus.network;

import android.content.Context;
import android.widget.Toast;

import com.example.videostatus.model.MediaItem;
import com.example.videostatus.util.AppConfig;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;

import java.io.File;

/**
 * Network check and the theme a push carries.
 */
public class NetworkUtils {

    /**
     * Whether the device is online; if not and showToast is set, says so.
     */
    public static boolean checkNetwork(Context context, boolean showToast) {
        boolean online = app.util2.NetworkUtils.isOnline(context);
        if (!online && showToast) {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
        return online;
    }

    /**
     * The theme in a push's JSON (keys named as MediaItem's fields), or null for none. Its sound
     * and animation are stored in the app folder's Theme folder under their URLs' file names,
     * unless the JSON names the paths.
     */
    public static MediaItem getMediaItem(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        MediaItem item = new Gson().fromJson(json, MediaItem.class);
        String folder = AppConfig.folderPath + File.separator + "Theme" + File.separator;
        if (item.soundPath == null && item.soundUrl != null) {
            item.soundPath = folder + item.soundUrl.substring(item.soundUrl.lastIndexOf('/') + 1);
        }
        if (item.animPath == null && item.animUrl != null) {
            item.animPath = folder + item.animUrl.substring(item.animUrl.lastIndexOf('/') + 1);
        }
        return item;
    }
}
