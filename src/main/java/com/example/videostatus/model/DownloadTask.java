package com.example.videostatus.model;

import android.content.Context;

import java.io.File;
import java.net.URL;

/**
 * The two files of a theme to fetch: its sound and its animation, each from a URL to a file.
 */
public class DownloadTask {
    public Context context;
    public String name;
    public long size;
    public URL soundUrl;
    public File soundFile;
    public URL animUrl;
    public File animFile;
}
