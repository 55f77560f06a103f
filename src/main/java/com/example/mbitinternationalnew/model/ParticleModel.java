/*
 * A data holder of descriptive strings, two boolean flags and an int position, exposed both as
 * public fields and through plain getters and setters that assign or return without any checks.
 * icon, videoUrl, previewUrl, uniqueId, downloadAt and newFlag have setters but no getters here,
 * so callers read them through the public fields. Every string field stays null until something
 * sets it.
 */
package com.example.mbitinternationalnew.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticleModel implements Parcelable {
    public String title;
    public String subtitle;
    public String author;
    public String category;
    public String icon;
    public String videoUrl;
    public String previewUrl;
    public String description;
    public String thumbnail;
    public String path;
    public String label;
    public String tag;
    /**
     * Both flags default to false until setEnabled or setVisible is called.
     */
    public boolean enabled;
    public boolean visible;
    /**
     * Defaults to 0 when never set.
     */
    public int position;
    public String extra;

    /**
     * The setters accept any value, including null, and only overwrite the field.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 0 means the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public int getPosition() {
        return position;
    }

    public String getAuthor() {
        return author;
    }

    public String getExtra() {
        return extra;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * These three strings are declared together and have setters only, so callers read them
     * through the public fields; each stays null until it is set.
     */
    public String uniqueId, downloadAt, newFlag;

    /**
     * Any string, including null, is stored as given.
     */
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

    public void setDownloadAt(String downloadAt) { this.downloadAt = downloadAt; }

    public void setNewFlag(String newFlag) { this.newFlag = newFlag; }

}
