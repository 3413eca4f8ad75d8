/*
 * Holds one media entry for the status lists: a source file name, a Uri, a title, and flags for
 * selection, video and saved state, plus a target path. The path is rebuilt rather than kept
 * separately: the constructor and setTitle each set it to external storage root, DCIM,
 * MyApplication.appFolderName and then a file name, so whichever of the two ran last decides it.
 * isSaved/setSaved share the downloaded field with isDownloaded/setDownloaded, and getSavedPath
 * returns the same value as getPath.
 */
package app.media.model;

import android.net.Uri;
import android.os.Environment;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;

public class MediaItem {

    public String title;
    public boolean checked;
    public Uri uri;
    public String path;
    public String fileName;
    /**
     * Starts false for every new item; the save flows set it to true once a copy has been made or
     * requested.
     */
    public boolean downloaded=false;

    public MediaItem(String fileName) {
        this.fileName = fileName;


        // Only the part after the last '/' is kept, so "a/b/c.jpg" becomes "c.jpg" and the path
        // ends in DCIM/<appFolderName>/c.jpg; a name without '/' gives lastIndexOf -1 and is kept
        // whole, and a null fileName throws here.
        setPath(String.format("%s%s%s%s%s%s%s",Environment.getExternalStorageDirectory(),File.separator,Environment.DIRECTORY_DCIM,File.separator,MyApplication.appFolderName,File.separator,fileName.substring(fileName.lastIndexOf("/")+1)));

    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }


    public String getFileName() {
        return fileName;
    }
    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isChecked() {
        return checked;
    }


    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
        // Unlike the constructor, the title is appended untrimmed and replaces any earlier path; a
        // null title ends the path in "null", since String.format prints null that way.
        setPath(String.format("%s%s%s%s%s%s%s",Environment.getExternalStorageDirectory(),File.separator,Environment.DIRECTORY_DCIM,File.separator,MyApplication.appFolderName,File.separator,title));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean video;
    public String fileInfo;

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Alias of isDownloaded; both names read the same flag.
     */
    public boolean isSaved() {
        return downloaded;
    }

    public void setSaved(boolean saved) {
        this.downloaded = saved;
    }

    /**
     * Same value as getPath; there is no separate saved location.
     */
    public String getSavedPath() {
        return path;
    }
}
