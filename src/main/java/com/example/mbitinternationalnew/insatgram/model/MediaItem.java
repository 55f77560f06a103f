/*
 * A plain bean that Gson writes when a post's list is handed to the preview, so the field names
 * become the JSON keys. Each item repeats its post's id, owner and caption beside its own URLs.
 * That lets a flat list of media be traced back to the post it belongs to.
 */
package com.example.mbitinternationalnew.insatgram.model;

/**
 * One picture or video of a saved Instagram post: where it was fetched from (image, video and
 * thumbnail URLs) and where its copy lives (mediaUri; savedUri is the video's preview picture).
 * Kept in the posts table as JSON.
 */
public class MediaItem {
    /**
     * postId must equal the owning PostItem's id, because the grid adapter finds an item's post
     * only through that match.
     */
    private String id, postId, username, profilePicUrl, caption;
    /**
     * mediaUri and savedUri are kept as strings. The adapters compare mediaUri by string equality
     * and parse the chosen one into a Uri only for display.
     */
    private String imageUrl, videoUrl, thumbnailUrl, mediaUri, savedUri;
    /**
     * video decides whether thumbnailOf may use savedUri. For a picture, savedUri is never shown.
     */
    private boolean video, local;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getMediaUri() { return mediaUri; }
    public void setMediaUri(String mediaUri) { this.mediaUri = mediaUri; }
    /** The saved copy, as the preview screen names it. */
    public String getPath() { return mediaUri; }
    public String getSavedUri() { return savedUri; }
    public void setSavedUri(String savedUri) { this.savedUri = savedUri; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
}
