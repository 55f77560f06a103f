/*
 * One post for the list and preview screens, serialized whole with Gson when a preview opens.
 * Several getters alias one field, so each caller can use its own name for the owner and the
 * media.
 */
package com.example.mbitinternationalnew.insatgram.model;

import java.util.ArrayList;

/**
 * One saved Instagram post: its owner, caption and media.
 */
public class PostItem {
    private String id, profilePicUrl, username, caption;
    /**
     * The list starts empty rather than null, so getMediaItems returns null only after
     * setMediaItems(null).
     */
    private ArrayList<MediaItem> mediaItems = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public String getUsername() { return username; }
    /** The owner, as the preview screen names it. */
    public String getUserName() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    /**
     * getMediaItems and getMediaList return the same live list, so a change made through either
     * one shows in the post.
     */
    public ArrayList<MediaItem> getMediaItems() { return mediaItems; }
    /** The media, as the preview screen names them. */
    public ArrayList<MediaItem> getMediaList() { return mediaItems; }
    public void setMediaItems(ArrayList<MediaItem> mediaItems) { this.mediaItems = mediaItems; }
}
