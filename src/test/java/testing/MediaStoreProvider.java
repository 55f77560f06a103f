package testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore for tests: one in-memory table per media kind (images, video, audio,
 * file), reached by content://media/<volume>/<kind>/media[/id]. Tests add rows with insert() or
 * {@link #add}.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Every table has exactly these columns in this order, which the UNION ALL in query relies on.
     * insert drops any key outside this list.
     */
    static final List<String> COLUMNS = Arrays.asList("_data", "_display_name", "title", "mime_type", "_size",
            "bucket_id", "bucket_display_name", "relative_path", "date_added", "date_modified", "datetaken",
            "duration", "artist", "album", "album_id", "is_music", "title_key", "width", "height", "resolution", "orientation", "is_pending",
            "owner_package_name", "volume_name", "media_type");
    /**
     * Created with a null path, so its data is held in memory only and a freshly installed
     * provider starts with empty tables.
     */
    private SQLiteDatabase db;

    /** Registers the provider under MediaStore's authority; call in a test's setUp. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a row for the file at path, of kind images/video/audio, in the bucket named by its folder. */
    public static Uri add(String kind, String path, String mime, long durationMs) {
        java.io.File file = new java.io.File(path);
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", file.getName());
        // Drops only the last extension: "clip.final.mp4" gives the title "clip.final", and a name
        // with no dot is kept whole.
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("mime_type", mime);
        values.put("_size", file.length());
        // path must include a folder, because for a bare file name getParentFile() is null.
        values.put("bucket_display_name", file.getParentFile().getName());
        // Files in the same folder share a bucket_id, because it is the hash of the lower-cased
        // parent path.
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        // date_added and date_modified are in seconds, while datetaken stays in milliseconds. A
        // file that does not exist gives 0 here and a _size of 0.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("duration", durationMs);
        // Only audio rows are marked as music; on other kinds is_music stays null.
        if (kind.equals("audio")) values.put("is_music", 1);
        // Always the external volume. The kind becomes the second path segment that table() reads,
        // so a kind other than images, video or audio lands in the file table.
        Uri uri = Uri.parse("content://media/external/" + kind + "/media");
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio", "file"}) {
            // Each table counts its own _id, so an image and a video can both have _id 1. Columns
            // carry no declared type, so each value is kept as it was stored.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : COLUMNS) {
                sql.append(", ").append(column);
            }
            db.execSQL(sql.append(")").toString());
        }
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        return kind.equals("images") || kind.equals("video") || kind.equals("audio") ? kind : "file";
    }

    /**
     * A numeric last segment becomes an _id condition joined to the caller's selection:
     * .../images/media/7 with "title=?" gives "_id=7 AND (title=?)". Without a numeric end, the
     * selection passes through unchanged, null included.
     */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String byId = "_id=" + last;
            return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return new android.database.MatrixCursor(projection); // no thumbnails made yet: callers decode the image itself
        }
        // The files table is the view over every kind, as on a device.
        String table = table(uri).equals("file") && !(uri.getLastPathSegment() + "").matches("\\d+")
                ? "(SELECT * FROM images UNION ALL SELECT * FROM video UNION ALL SELECT * FROM audio UNION ALL SELECT * FROM file)" : table(uri);
        // The union is only for a file URI without an id. An id on a file URI looks only in the
        // file table, since ids are counted per table.
        Cursor cursor = db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        // Ties the cursor to the queried URI so that observers of the cursor react to change
        // notifications on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Keeps only known columns, each converted to its string form, so a number such as a width
        // is stored as text.
        ContentValues known = new ContentValues();
        for (String key : values.keySet()) {
            if (COLUMNS.contains(key)) {
                known.put(key, values.getAsString(key));
            }
        }
        // root ends in "/", so relative_path below comes out without a leading slash.
        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String relative = known.getAsString("relative_path");
        if (known.getAsString("_data") == null && relative != null) {
            // A row given only relative_path and _display_name gets a file path: "Movies/App" and
            // "a.mp4" give root + "Movies/App/a.mp4".
            known.put("_data", root + relative.replaceAll("/*$", "/") + known.getAsString("_display_name"));
        }
        String data = known.getAsString("_data");
        if (data != null && data.startsWith(root)) {
            // Any _data under external storage sets relative_path from its folder, replacing a
            // given one: root + "DCIM/Cam/x.jpg" gives "DCIM/Cam/".
            known.put("relative_path", data.substring(root.length(), data.lastIndexOf('/') + 1));
        }
        long id = db.insert(table(uri), null, known);
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + table(uri) + "/media"), id);
    }

    /** A row's file (its _data), opened as the device's MediaStore opens it. */
    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        try (Cursor cursor = db.query(table(uri), new String[]{"_data"}, where(uri, null), null, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) throw new java.io.FileNotFoundException(uri.toString());
            java.io.File file = new java.io.File(cursor.getString(0));
            // Parent folders are created so that opening a new row's path for writing can create
            // the file.
            file.getParentFile().mkdirs();
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Deletes the rows and, as on a device, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Files are removed first, with the same table and condition as the row delete that
        // follows, so both cover the same rows. A file that is already gone is passed over without
        // error.
        try (Cursor cursor = db.query(table(uri), new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) new java.io.File(cursor.getString(0)).delete();
            }
        }
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Values go straight to SQLite, unlike in insert: keys are not filtered, so a key outside
        // COLUMNS makes SQLite reject the update, and relative_path is not derived again from
        // _data.
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // A row's MIME type, as the device's MediaStore answers it.
        if (!(uri.getLastPathSegment() + "").matches("\\d+")) return null;
        // Reads mime_type from that one row; a row that does not exist gives null.
        try (Cursor cursor = db.query(table(uri), new String[]{"mime_type"}, where(uri, null), null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
