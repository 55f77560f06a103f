package com.example.videostatus.model;

/**
 * How far the download of the theme called name has come.
 */
public class DownloadStatus {
    public String name;
    public boolean downloading;
    public boolean downloaded;
    public float progress;
}
