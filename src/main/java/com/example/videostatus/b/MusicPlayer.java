package com.example.videostatus.b;

import java.util.ArrayList;

/**
 * The song downloads FileDownloadService works through: the queue, from queueIndex on.
 */
public class MusicPlayer {
    public static ArrayList<DownloadTask> queue = new ArrayList<>();
    public static int queueIndex;
}
