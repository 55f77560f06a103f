package com.example.videostatus.model;

/**
 * A theme as a push hands it over: its name, tier, thumbnail, and the sound and animation it is
 * made of, each with its URL and the local file it is stored in.
 */
public class MediaItem {
    public String name;
    public String tier;
    public String thumbUrl;
    public String soundUrl;
    public String soundPath;
    public long soundSize;
    public String animUrl;
    public String animPath;
    public String extra;
    public boolean downloading;
    public boolean downloaded;
}
