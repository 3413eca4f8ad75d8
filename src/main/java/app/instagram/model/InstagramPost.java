/*
 * Plain data holder for one post: setters fill it and getters read it back, and the alias getters
 * return the very same fields, so every screen sees one value.
 */
package app.instagram.model;

import java.util.ArrayList;

/** A saved Instagram post: owner, caption and its media; one row of the posts table. */
public class InstagramPost {
    private String id;
    private String profilePicUrl;
    private String username;
    private String caption;
    /**
     * Starts as an empty list, so getMedia never returns null unless setMedia(null) is called; the
     * getters hand out this list itself, so adding to it changes the post.
     */
    private ArrayList<InstagramMedia> media = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public ArrayList<InstagramMedia> getMedia() { return media; }
    public void setMedia(ArrayList<InstagramMedia> media) { this.media = media; }

    /** Names other screens use. */
    public String getUserName() { return username; }
    public String getProfileImageUrl() { return profilePicUrl; }
    public String getAvatarUrl() { return profilePicUrl; }
    public ArrayList<InstagramMedia> getMediaList() { return media; }
}
