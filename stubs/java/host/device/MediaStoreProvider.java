/*
 * Device stand-in (host part): the MediaStore "media" content provider that a phone has and
 * Robolectric lacks. It indexes the real files under Environment.getExternalStorageDirectory() in an
 * in-memory SQLite table (re-scanned at every call, so files a run or a test puts there show up) and serves
 * the MediaStore collections of the external volume ("external" and "external_primary"):
 *   images/media[/id], video/media[/id], audio/media[/id], file[/id]   (other Uris: query gives null)
 * with the columns _id, _data, _display_name, title, title_key, relative_path, bucket_id, bucket_display_name,
 * date_added, date_modified, datetaken, _size, duration, width, height, resolution, mime_type, media_type,
 * is_pending, is_music, artist, album, album_id, orientation, volume_name. query (any selection and sort
 * order the app gives), insert (creates the file under RELATIVE_PATH/DISPLAY_NAME, or at _data), update
 * (IS_PENDING, renames on a new DISPLAY_NAME/RELATIVE_PATH), delete (deletes the files too), getType and
 * openFile (openFileDescriptor / openInputStream / openOutputStream on the real file). Pending items are left
 * out of collection queries, as on a device. Hidden folders (".name", ".nomedia") and Android/ are not
 * scanned. Duration and video size come from Debian's ffprobe when it is installed.
 * MediaStore.createDeleteRequest/createWriteRequest get a PendingIntent; confirmLastRequest() then plays the
 * person who taps "Allow" (a delete request deletes its items).
 *
 * Set up only by the host (the start command and the tests), never by the app: MediaStoreProvider.install(context).
 */
package host.device;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediaStoreProvider extends ContentProvider {
    private static final String TAG = "MediaStoreProvider";
    private static final String[] COLUMNS = {"_data", "_display_name", "title", "title_key", "relative_path", "bucket_id",
            "bucket_display_name", "date_added", "date_modified", "datetaken", "_size", "duration", "width", "height",
            "resolution", "mime_type", "media_type", "is_pending", "is_music", "artist", "album", "album_id",
            "orientation", "volume_name"};
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic", "mp4", "video/mp4", "3gp", "video/3gpp",
                "mkv", "video/x-matroska", "webm", "video/webm", "mov", "video/quicktime", "mp3", "audio/mpeg",
                "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav", "ogg", "audio/ogg", "flac", "audio/flac",
                "amr", "audio/amr"};
        for (int i = 0; i < pairs.length; i += 2) MIME_TYPES.put(pairs[i], pairs[i + 1]);
    }

    private static MediaStoreProvider installed;

    private SQLiteDatabase db;
    private Bundle lastRequest;

    /** Registers a new provider for the authority "media" with the host (Robolectric) and returns it. */
    public static MediaStoreProvider install(Context context) {
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.name = MediaStoreProvider.class.getName();
        info.packageName = context.getPackageName();
        info.exported = true;
        info.grantUriPermissions = true;
        provider.attachInfo(DeviceStandIns.application(context), info);
        try {
            // Robolectric's ShadowContentResolver.registerProviderInternal(authority, provider); Robolectric is
            // on the class path of the tests and of the start command only, so it is reached by name.
            Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, MediaStore.AUTHORITY, provider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no Robolectric host to install the media provider in", e);
        }
        installed = provider;
        return provider;
    }

    /** The provider installed last (null before install). */
    public static MediaStoreProvider get() {
        return installed;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder sql = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            boolean text = column.startsWith("_d") || column.equals("title") || column.equals("title_key")
                    || column.contains("name") || column.equals("relative_path") || column.equals("resolution")
                    || column.equals("mime_type") || column.equals("artist") || column.equals("album");
            sql.append(", ").append(column).append(text ? " TEXT" : " INTEGER");
            if (column.equals("_data")) sql.append(" UNIQUE");
        }
        db.execSQL(sql.append(")").toString());
        return true;
    }

    // ---- the collection a Uri names -------------------------------------------------------------------

    /** media_type of the collection (1 image, 3 video, 2 audio, -1 all files); null if not a collection here. */
    private static Integer mediaTypeOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() < 2 || !s.get(0).startsWith("external")) return null;
        if (s.get(1).equals("file")) return -1;
        if (s.size() < 3 || !s.get(2).equals("media")) return null;
        switch (s.get(1)) {
            case "images":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "video":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            case "audio":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            default:
                return null;
        }
    }

    /** The row id of a single-item Uri, or -1 for a collection. */
    private static long idOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        int idIndex = s.size() > 1 && s.get(1).equals("file") ? 2 : 3;
        return s.size() > idIndex ? Long.parseLong(s.get(idIndex)) : -1;
    }

    private static Uri collectionOf(Uri uri) {
        long id = idOf(uri);
        if (id < 0) return uri;
        String path = uri.getPath();
        return uri.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build();
    }

    /** WHERE clause and arguments for the Uri plus the app's selection. */
    private static String where(Uri uri, String selection, boolean pendingToo, List<String> args) {
        Integer type = mediaTypeOf(uri);
        if (type == null) throw new IllegalArgumentException("Unknown URI: " + uri);
        StringBuilder where = new StringBuilder("1");
        if (type >= 0) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(type));
        }
        long id = idOf(uri);
        if (id >= 0) {
            where.append(" AND _id = ?");
            args.add(String.valueOf(id));
        } else if (!pendingToo) {
            where.append(" AND is_pending = 0");
        }
        if (selection != null && !selection.trim().isEmpty()) where.append(" AND (").append(selection).append(")");
        return where.toString();
    }

    private static String[] join(List<String> first, String[] more) {
        List<String> all = new ArrayList<>(first);
        if (more != null) all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    // ---- ContentProvider --------------------------------------------------------------------------------

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mediaTypeOf(uri) == null) return null;
        sync();
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, false, args);
        String columns = "*";
        if (projection != null && projection.length > 0) {
            String[] mapped = projection.clone();
            for (int i = 0; i < mapped.length; i++) {
                // DocumentFile.fromSingleUri(mediaUri) asks for the document columns of the same items
                if (mapped[i].equals("document_id")) mapped[i] = "_id AS document_id";
                else if (mapped[i].equals("last_modified")) mapped[i] = "date_modified * 1000 AS last_modified";
                else if (mapped[i].equals("flags")) mapped[i] = "0 AS flags";
            }
            columns = String.join(", ", mapped);
        }
        String sql = "SELECT " + columns + " FROM files WHERE " + where
                + (sortOrder != null && !sortOrder.trim().isEmpty() ? " ORDER BY " + sortOrder : "");
        Cursor cursor = db.rawQuery(sql, join(args, selectionArgs));
        cursor.getCount();
        if (getContext() != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Integer type = mediaTypeOf(uri);
        if (type == null) return null;
        if (idOf(uri) < 0) {
            return type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? "vnd.android.cursor.dir/image"
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "vnd.android.cursor.dir/video"
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? "vnd.android.cursor.dir/audio" : "vnd.android.cursor.dir/file";
        }
        sync();
        List<String> args = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE " + where(uri, null, true, args), join(args, null))) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Integer type = mediaTypeOf(uri);
        if (type == null || idOf(uri) >= 0) throw new IllegalArgumentException("Unsupported insert: " + uri);
        values = values == null ? new ContentValues() : new ContentValues(values);
        String mime = values.getAsString("mime_type");
        String name = values.getAsString("_display_name");
        File file;
        if (values.getAsString("_data") != null) {
            file = new File(values.getAsString("_data"));
        } else {
            if (name == null) name = "untitled";
            String extension = extensionOf(mime);
            if (extension != null && !name.contains(".")) name = name + "." + extension;
            String relative = values.getAsString("relative_path");
            if (relative == null) relative = defaultRelativePath(type, mime);
            file = unique(new File(new File(root(), relative), name));
        }
        try {
            file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) throw new IOException("cannot create " + file);
        } catch (IOException e) {
            Log.w(TAG, "insert " + uri + ": " + e);
            return null;
        }
        ContentValues row = describe(file);
        if (mime != null) {
            row.put("mime_type", mime);
            row.put("media_type", mediaTypeOfMime(mime));
        }
        if (type >= 0) row.put("media_type", type);
        for (String key : values.keySet()) {
            if (!key.equals("_data") && !key.equals("relative_path") && !key.equals("_display_name") && isColumn(key)) {
                row.put(key, values.getAsString(key));
            }
        }
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        sync();
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, true, args);
        int count = 0;
        try (Cursor c = db.rawQuery("SELECT _id, _data, relative_path, _display_name FROM files WHERE " + where, join(args, selectionArgs))) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues();
                File file = new File(c.getString(1));
                String relative = values.containsKey("relative_path") ? values.getAsString("relative_path") : c.getString(2);
                String name = values.containsKey("_display_name") ? values.getAsString("_display_name") : c.getString(3);
                File moved = values.containsKey("_data") ? new File(values.getAsString("_data")) : new File(new File(root(), relative), name);
                if (!moved.equals(file)) {
                    moved.getParentFile().mkdirs();
                    if (!file.renameTo(moved)) Log.w(TAG, "cannot move " + file + " to " + moved);
                    else row.putAll(describe(moved));
                }
                for (String key : values.keySet()) {
                    if (!key.equals("_data") && !key.equals("relative_path") && !key.equals("_display_name") && isColumn(key)) {
                        row.put(key, values.getAsString(key));
                    }
                }
                File current = row.containsKey("_data") ? moved : file;
                row.put("_size", current.length());
                row.put("date_modified", current.lastModified() / 1000);
                count += db.update("files", row, "_id = ?", new String[]{c.getString(0)});
            }
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        sync();
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, true, args);
        String[] whereArgs = join(args, selectionArgs);
        try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE " + where, whereArgs)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int count = db.delete("files", where, whereArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (mediaTypeOf(uri) == null || idOf(uri) < 0) throw new FileNotFoundException("No item at " + uri);
        sync();
        List<String> args = new ArrayList<>();
        String path = null;
        try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE " + where(uri, null, true, args), join(args, null))) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException("No item at " + uri);
        File file = new File(path);
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.createDeleteRequest / createWriteRequest / createTrashRequest / createFavoriteRequest. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (method == null || !method.startsWith("create_") || !method.endsWith("_request")) return super.call(method, arg, extras);
        lastRequest = new Bundle(extras);
        lastRequest.putString("method", method);
        Intent intent = new Intent("host.device.MEDIA_REQUEST").setPackage(getContext().getPackageName());
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Plays the person who allows the last request: a delete request deletes its items. Returns the Uris. */
    public synchronized List<Uri> confirmLastRequest() {
        List<Uri> uris = new ArrayList<>();
        if (lastRequest == null) return uris;
        ClipData clip = lastRequest.getParcelable(MediaStore.EXTRA_CLIP_DATA);
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        ArrayList<Uri> list = lastRequest.getParcelableArrayList(MediaStore.EXTRA_URI_LIST);
        if (list != null) uris.addAll(list);
        if (MediaStore.CREATE_DELETE_REQUEST_CALL.equals(lastRequest.getString("method"))) {
            for (Uri uri : uris) delete(uri, null, null);
        }
        lastRequest = null;
        return uris;
    }

    // ---- the index of the files on the emulated storage --------------------------------------------------

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** Adds files that appeared, refreshes files that changed and drops rows whose file is gone. */
    private void sync() {
        Map<String, long[]> known = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT _id, _data, _size, date_modified FROM files", null)) {
            while (c.moveToNext()) known.put(c.getString(1), new long[]{c.getLong(0), c.getLong(2), c.getLong(3)});
        }
        for (Map.Entry<String, long[]> e : known.entrySet()) {
            if (!new File(e.getKey()).exists()) db.delete("files", "_id = ?", new String[]{String.valueOf(e.getValue()[0])});
        }
        scan(root(), known);
    }

    private void scan(File dir, Map<String, long[]> known) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) return;
        for (File file : children) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                if (!(dir.equals(root()) && file.getName().equals("Android"))) scan(file, known);
                continue;
            }
            long[] row = known.get(file.getPath());
            if (row == null) {
                db.insertWithOnConflict("files", null, describe(file), SQLiteDatabase.CONFLICT_IGNORE);
            } else if (row[1] != file.length() || row[2] != file.lastModified() / 1000) {
                ContentValues described = describe(file);
                ContentValues values = new ContentValues();
                for (String key : new String[]{"_size", "date_modified", "duration", "width", "height", "resolution"}) {
                    if (described.containsKey(key)) values.put(key, described.getAsString(key));
                }
                db.update("files", values, "_id = ?", new String[]{String.valueOf(row[0])});
            }
        }
    }

    /** The columns MediaStore derives from a file. */
    private static ContentValues describe(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        File parent = file.getParentFile();
        String rootPath = root().getPath();
        String relative = parent.getPath().startsWith(rootPath) ? parent.getPath().substring(rootPath.length()) : parent.getPath();
        relative = relative.startsWith("/") ? relative.substring(1) : relative;
        v.put("_data", file.getPath());
        v.put("_display_name", name);
        v.put("title", dot < 0 ? name : name.substring(0, dot));
        v.put("title_key", (dot < 0 ? name : name.substring(0, dot)).toLowerCase(Locale.ROOT));
        v.put("relative_path", relative.isEmpty() ? "" : relative + "/");
        v.put("bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent.getName());
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("datetaken", file.lastModified());
        v.put("_size", file.length());
        v.put("mime_type", mime);
        int type = mediaTypeOfMime(mime);
        v.put("media_type", type);
        v.put("is_pending", 0);
        v.put("is_music", type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? 1 : 0);
        v.put("artist", "<unknown>");
        v.put("album", parent.getName());
        v.put("album_id", parent.getPath().hashCode() & 0x7fffffff);
        v.put("orientation", 0);
        v.put("volume_name", MediaStore.VOLUME_EXTERNAL_PRIMARY);
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (bounds.outWidth > 0) {
                v.put("width", bounds.outWidth);
                v.put("height", bounds.outHeight);
                v.put("resolution", bounds.outWidth + "x" + bounds.outHeight);
            }
        } else if (file.length() > 0 && (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)) {
            probe(file, v);
        }
        return v;
    }

    /** Duration (ms) and video size from ffprobe, when it is installed. */
    private static void probe(File file, ContentValues v) {
        if (!new File("/usr/bin/ffprobe").canExecute()) return;
        try {
            Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=width,height", "-of", "default=nw=1", file.getPath()).redirectErrorStream(true).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                        v.put("duration", Math.round(Double.parseDouble(line.substring(9)) * 1000));
                    } else if (line.startsWith("width=") && !v.containsKey("width")) {
                        v.put("width", Integer.parseInt(line.substring(6)));
                    } else if (line.startsWith("height=") && !v.containsKey("height")) {
                        v.put("height", Integer.parseInt(line.substring(7)));
                    }
                }
            }
            if (!p.waitFor(10, TimeUnit.SECONDS)) p.destroy();
            if (v.containsKey("width")) v.put("resolution", v.getAsInteger("width") + "x" + v.getAsInteger("height"));
        } catch (IOException | InterruptedException | NumberFormatException e) {
            Log.w(TAG, "ffprobe " + file + ": " + e);
        }
    }

    private static int mediaTypeOfMime(String mime) {
        if (mime == null) return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        if (mime.startsWith("image/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (mime.startsWith("video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (mime.startsWith("audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    private static String extensionOf(String mime) {
        if (mime == null) return null;
        for (Map.Entry<String, String> e : MIME_TYPES.entrySet()) {
            if (e.getValue().equals(mime) && !e.getKey().equals("jpeg")) return e.getKey();
        }
        return null;
    }

    private static String defaultRelativePath(int type, String mime) {
        int t = type >= 0 ? type : mediaTypeOfMime(mime);
        return t == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES + "/"
                : t == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES + "/"
                : t == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? Environment.DIRECTORY_MUSIC + "/"
                : Environment.DIRECTORY_DOWNLOADS + "/";
    }

    /** "name.ext", else "name (1).ext", "name (2).ext"... as MediaStore names a second item of the same name. */
    private static File unique(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        File candidate = file;
        for (int i = 1; candidate.exists(); i++) candidate = new File(file.getParentFile(), base + " (" + i + ")" + ext);
        return candidate;
    }

    private static boolean isColumn(String key) {
        return Arrays.asList(COLUMNS).contains(key);
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) getContext().getContentResolver().notifyChange(collectionOf(uri), null);
    }
}
