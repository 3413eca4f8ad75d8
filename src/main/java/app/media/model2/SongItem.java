/*
 * Represents one song or video entry that can be passed as a Parcelable. writeToParcel flattens
 * fifteen fields in a fixed order, and CREATOR rebuilds a new instance by reading them back in
 * exactly that order. Alias accessors map list-oriented names onto the same fields, so for example
 * setId and setIndex both write index. clone builds a fresh instance field by field rather than
 * through Object.clone.
 */
package app.media.model2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SongItem implements Parcelable {

    private String album;
    private Uri artworkUri;

    private String subtitle;
    private String artist;

    private String title;

    private String description;
    private int index;

    private long durationMs;
    private boolean explicit = false;

    private long position;
    private long startTime;
    private boolean favorite;
    private float speed;
    private float volume;

    /**
     * Reads must follow writeToParcel's order and types one for one. Reading a long where an int
     * was written, or skipping a value, shifts every later read.
     */
    public static final Parcelable.Creator<SongItem> CREATOR
            = new Parcelable.Creator<SongItem>() {
        public SongItem createFromParcel(Parcel in) {
            SongItem album = new SongItem();
            album.index =  in.readInt();
            album.album = in.readString();
            album.title = in.readString();
            album.durationMs = in.readLong();
            // The Uri class loader is passed so the nested Parcelable can be rebuilt. A null uri
            // written by writeParcelable comes back as null.
            album.artworkUri = in.readParcelable(Uri.class.getClassLoader());
            album.position = in.readLong();
            album.startTime = in.readLong();
            album.speed = in.readFloat(); // Speed
            album.artist = in.readString();
            album.volume = in.readFloat();
            album.description = in.readString();
            album.subtitle = in.readString();
            // Booleans travel as one byte each: 1 for true and 0 for false, and any non-zero byte
            // reads as true.
            album.favorite = in.readByte() != 0;
            album.explicit = in.readByte() != 0;
            album.comment = in.readString();
            return album;
        }

        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(album);
        dest.writeString(title);
        dest.writeLong(durationMs);
        dest.writeParcelable(artworkUri, flags);
        dest.writeLong(position);
        dest.writeLong(startTime);
        dest.writeFloat(speed); // Speed
        dest.writeString(artist);
        dest.writeFloat(volume);
        dest.writeString(description);
        dest.writeString(subtitle);
        // Adding a field means writing it here and reading it at the matching position in
        // createFromParcel.
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (explicit ? 1 : 0));
        dest.writeString(comment);
    }

    /**
     * Copies only index, album, title, durationMs, artworkUri, position, startTime and artist. In
     * the copy, speed, volume, description, subtitle, favorite, explicit and comment stay at their
     * defaults of 0, null or false. artworkUri is shared rather than duplicated, which works
     * because a Uri is immutable. No exception is thrown despite the declared one.
     */
    @Override
    public SongItem clone() throws CloneNotSupportedException {
        SongItem album = new SongItem();
        album.index = this.index;
        album.album = this.album;
        album.title = this.title;
        album.durationMs = this.durationMs;
        album.artworkUri = this.artworkUri;
        album.position = this.position;
        album.startTime = this.startTime;
        album.artist = this.artist;
        return album;
    }

    public SongItem() {

    }

    public int getIndex() {
        return index;
    }


    public String getAlbum() {
        return album;
    }

    public Uri getArtworkUri() {
        return artworkUri;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int i) {
        this.index = i;
    }


    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtworkUri(Uri data) {
        this.artworkUri = data;
    }

    public void setDurationMs(long duration) {
        this.durationMs = duration;
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;

    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // Names the song and video lists use: index = id, album = shown name, subtitle = file path,
    // artworkUri = content Uri, favorite = selected, explicit = ad row.
    private String comment;
    public void setId(int id) { this.index = id; }
    public int getId() { return index; }
    public String getName() { return album; }
    public void setDisplayName(String name) { this.album = name; }
    public void setUri(Uri uri) { this.artworkUri = uri; }
    public Uri getUri() { return artworkUri; }
    public void setDuration(long duration) { this.durationMs = duration; }
    public long getDuration() { return durationMs; }
    /**
     * setData stores into comment, so setData and setComment overwrite each other and getComment
     * returns whichever ran last.
     */
    public void setData(String data) { setComment(data); }
    public String getComment() { return comment; }
    public void setPath(String path) { this.subtitle = path; }
    public String getPath() { return subtitle; }
    /**
     * favorite backs setSelected, isSelected, isSearchItem and isFavorite alike. Marking a row
     * selected therefore also makes it read as favorite and as a search item.
     */
    public void setSelected(boolean selected) { this.favorite = selected; }
    public boolean isSelected() { return favorite; }
    public boolean isSearchItem() { return favorite; }
    /**
     * explicit doubles as the ad-row marker. It is false until set, so a new item reads as a
     * normal row, and it survives parcelling as one byte.
     */
    public void setAdItem(boolean adItem) { this.explicit = adItem; }
    public boolean isAdItem() { return explicit; }
}
