/*
 * Serves the tests' audio collection from one in-memory SQLite table that is lost when the
 * provider goes, and keeps each entry's file under the app's files folder rather than in shared
 * storage, unlike the system media store.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android's system media store, which Robolectric does not have: the audio collection
 * (content://media/external_primary/audio/media and its /<id> items) in an in-memory SQLite table,
 * each row's file under this provider's folder. Tests register it for the authority "media".
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COVERS = {"AlbumArt.jpg", "cover.jpg", "folder.jpg"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " relative_path TEXT, _data TEXT, mime_type TEXT, is_music INTEGER, is_pending INTEGER DEFAULT 0,"
                + " title TEXT, artist TEXT, album TEXT, duration INTEGER)");
        return true;
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    // An item's id joins the selection as a parameter.
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) return selection;
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) return selectionArgs;
        List<String> all = new ArrayList<>();
        all.add(uri.getLastPathSegment());
        if (selectionArgs != null) Collections.addAll(all, selectionArgs);
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String name = row.getAsString("_display_name");
        String path = row.getAsString("relative_path");
        // As on Android, relative_path always ends with "/".
        if (path != null && !path.endsWith("/")) row.put("relative_path", path += "/");
        if (row.getAsString("_data") == null) {
            row.put("_data", new File(new File(getContext().getFilesDir(), path == null ? "" : path), name).getPath());
        }
        if (row.getAsString("title") == null && name != null) {
            int dot = name.lastIndexOf('.');
            row.put("title", dot > 0 ? name.substring(0, dot) : name);
        }
        return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return db.delete("audio", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the system media store, which reports a MIME type for
        // its collections and items.
        return null;
    }

    private File file(Uri uri) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return new File(cursor.getString(0));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** For image/* the cover image that stands beside the entry's file, as a thumbnail. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (!mimeTypeFilter.startsWith("image/")) return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        File folder = file(uri).getParentFile();
        for (String name : COVERS) {
            File cover = new File(folder, name);
            if (cover.exists()) {
                return new AssetFileDescriptor(ParcelFileDescriptor.open(cover, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
        throw new FileNotFoundException("No cover beside " + uri);
    }
}
