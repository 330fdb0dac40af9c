// Stand-in for the device's media store (the system MediaProvider, authority "media"): one files table that
// answers queries with SQL; an insert makes the file under the external storage's RELATIVE_PATH, which
// openOutputStream then writes. `install()` registers it, `add(path, mime)` puts a file of the device into the gallery.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class DeviceMediaStore extends ContentProvider {
    private static DeviceMediaStore installed;
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Registers the store for the app's content resolver (a script's or test's first line about the gallery). */
    public static void install() {
        installed = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    /** A file of the device shown in the gallery; images get their size. Returns its content uri. */
    public static Uri add(String path, String mime) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        ContentValues row = new ContentValues();
        File file = new File(path).getAbsoluteFile();
        row.put("_data", file.getPath());
        row.put("mime_type", mime);
        row.put("_size", file.length());
        row.put("width", Math.max(o.outWidth, 0));
        row.put("height", Math.max(o.outHeight, 0));
        row.put("date_modified", file.lastModified() / 1000);
        return installed.insert(Uri.parse("content://media/external/file"), row);
    }

    @Override
    public boolean onCreate() {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, relative_path TEXT,"
                + " mime_type TEXT, _size INT, width INT, height INT, duration INT, date_modified INT, media_type INT, is_pending INT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getLastPathSegment().matches("\\d+")) { // an item uri: that row only
            return db.query("files", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sort);
        }
        return db.query("files", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (!values.containsKey("_data")) {
            File dir = Environment.getExternalStoragePublicDirectory(values.getAsString("relative_path"));
            dir.mkdirs();
            values.put("_data", new File(dir, values.getAsString("_display_name")).getPath());
        }
        String mime = values.getAsString("mime_type");
        // Audio rows get 0 here, whereas Android's media provider marks them as audio (2).
        values.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : 0);
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("files", new String[]{"_data"}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's media provider returns the item's MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Takes the uri's last segment as the id, ignores the selection and leaves the file on
        // disk; Android's media provider applies the selection and also deletes the file.
        return db.delete("files", "_id=?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, "_id=?", new String[]{uri.getLastPathSegment()});
    }
}
