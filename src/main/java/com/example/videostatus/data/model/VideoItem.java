package com.example.videostatus.data.model;

/**
 * One device video of the video-to-MP3 list: MediaStore id, title, name, bucket id, duration (ms)
 * and file path.
 */
public class VideoItem {
    private int id;
    private String title;
    private String name;
    private String bucketId;
    private long duration;
    private String path;
    private boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
