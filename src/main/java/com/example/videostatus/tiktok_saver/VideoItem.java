package com.example.videostatus.tiktok_saver;

import java.util.Date;

/**
 * A saved video: file name, path, date and size in KB.
 */
public class VideoItem {
    public final String name;
    public final String path;
    public final Date date;
    public final float sizeKb;

    public VideoItem(String name, String path, Date date, float sizeKb) {
        this.name = name;
        this.path = path;
        this.date = date;
        this.sizeKb = sizeKb;
    }
}
