package com.example.videostatus.util;

import android.content.Context;

import com.example.videostatus.model.DownloadStatus;
import com.example.videostatus.network.DownloadQueueItem;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * The theme downloads of the pushed-theme screen: the queue TheameDownloadService works through
 * (requests, from requestIndex on) and the status of each theme by name. Also builds the banner's
 * ad request.
 */
public class AdRequestFactory {

    public static ArrayList<DownloadQueueItem> requests = new ArrayList<>();
    public static int requestIndex;
    public static ArrayList<DownloadStatus> statuses = new ArrayList<>();
    public static int counter;

    public static AdRequest createRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
