/*
 * Mutable bean for one media item of a post, with identity by id alone. The source URLs (image,
 * video, preview) are kept apart from the saved copies' Uris, fileUri and previewUri. The alias
 * getters all return those saved Uris, never the source URLs.
 */
package app.instagram.model;

/**
 * One photo or video of a saved Instagram post. fileUri is the MediaStore Uri (as text) of the
 * saved file; previewUri that of a video's preview picture. Stored as JSON in the posts table.
 */
public class InstagramMedia {
    private String id;
    private String postId;
    private String username;
    private String profilePicUrl;
    private boolean video;
    private String previewUrl;
    private String imageUrl;
    private String videoUrl;
    private String fileUri;
    private String previewUri;
    /**
     * Selection state is kept on the item itself, but it plays no part in equals or hashCode.
     */
    private boolean selected;
    private String extra;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
    public String getPreviewUrl() { return previewUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getFileUri() { return fileUri; }
    public void setFileUri(String fileUri) { this.fileUri = fileUri; }
    public String getPreviewUri() { return previewUri; }
    public void setPreviewUri(String previewUri) { this.previewUri = previewUri; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /** Names other screens use for the saved file's Uri. */
    public String getUri() { return fileUri; }
    /**
     * Despite its name, getUrl returns the saved file's Uri, not imageUrl or videoUrl; getVideoUri
     * returns fileUri for photos too.
     */
    public String getUrl() { return fileUri; }
    public String getFilePath() { return fileUri; }
    public String getVideoUri() { return fileUri; }

    /** Names other screens use for the preview picture's Uri. */
    public String getThumbnailUrl() { return previewUri; }
    /**
     * Both names return previewUri, the saved preview, not previewUrl.
     */
    public String getThumbnailPath() { return previewUri; }

    /** The same media item when the ids are the same. */
    @Override
    public boolean equals(Object other) {
        // All other fields are ignored, so two items with id "a" but different files are equal and
        // a HashSet keeps only one of them. Two items whose ids are both null also count as equal.
        return other instanceof InstagramMedia && java.util.Objects.equals(id, ((InstagramMedia) other).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, matching equals; changing id while the item is in a hash set makes it
        // unfindable.
        return java.util.Objects.hashCode(id);
    }
}
