package com.example.videostatus.model;

/**
 * A pushed theme of the newer kind: its title, ringtone and wallpaper (URL and local file), and
 * the particle bundle (URL, category folder, its JSON); ready once all three are on the device.
 */
public class ThemeInfo {
    public String title;
    public String ringtoneUrl;
    public String ringtonePath;
    public String wallpaperUrl;
    public String wallpaperPath;
    public String bundleUrl;
    public String bundleFolder;
    public String bundleJson;
    public boolean bundleExtracting;
    public boolean ready;
}
