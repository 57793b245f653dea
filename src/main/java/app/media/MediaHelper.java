/*
 * Static media-store and font helpers, plus an abstract base whose subclasses build typefaces.
 * Audio files live in a fixed subfolder of the public Music directory. saveAudioFile first calls
 * findAudioUri to reuse an existing entry. Both choose their columns by API level: display name
 * plus relative path on API 29+, and the absolute file path below that. closeSuppressed is shared
 * by the media classes to close resources while keeping the primary exception. The other statics
 * are separate utilities: font variant scoring, keyset lookup in a shared registry,
 * primitive-to-wrapper mapping, resumable interception and a manifest metadata flag.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import async.InterceptorKey;
import async.Resumable;

import asyncbase.ResumableBase;

import common.KeyRegistry;

import dispatch.Dispatcher;

import dispatched.DispatchedResumable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import font.FontVariant;

import fontres.FontFamilyEntry;

import keys.KeyDescriptor;
import keys.KeyParameters;

import kotlin.ExceptionsKt;

import reflect.TypeReference;

public abstract class MediaHelper {
    public static Boolean cachedSupport;

    public MediaHelper(int n) {
    }

    public MediaHelper() {
        new ConcurrentHashMap();
    }

    /**
     * A null closeable does nothing. With no pending throwable, a close failure propagates: an
     * IOException goes out unchecked through rethrowUnchecked, so callers need not declare it.
     * With a pending throwable, any close failure is added to it as suppressed and swallowed, and
     * the caller throws the original.
     */
    public static final void closeSuppressed(Closeable closeable, Throwable throwable) {
        try {
            if (closeable != null) {
                if (throwable == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    }
                    catch (Throwable closeFailure) {
                        // Swallowed so the caller's rethrow of the original exception is not
                        // replaced by the close failure.
                        ExceptionsKt.addSuppressed(throwable, closeFailure);
                    }
                }
            }
        }
        catch (IOException ioException) {
            // Only reachable from the branch with no pending throwable, where a close error should
            // surface.
            throw MediaHelper.<RuntimeException>rethrowUnchecked(ioException);
        }
    }

    public static Uri audioContentUri() {
        // API 29+ addresses the primary external volume by name; older versions use the legacy
        // external constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Audio.Media.getContentUri("external_primary");
        }
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Returns the content URI of the first matching audio row as a string. It returns null when
     * the query gives no cursor or no rows. Below API 29 it calls publicMusicPath, which also
     * creates the folder as a side effect.
     */
    public static String findAudioUri(Context context, String fileName) {
        String selection = "_data=?";
        String[] projection = new String[]{"_id"};
        // The arguments must match the placeholders in the selection set below: two on API 29+
        // (name, then relative path) and one below.
        String[] selectionArgs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{fileName, Environment.DIRECTORY_MUSIC + "/Mojify" + '/'} : new String[]{MediaHelper.publicMusicPath(fileName)};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = "_display_name=? AND relative_path=?";
        }
        Cursor cursor = context.getContentResolver().query(MediaHelper.audioContentUri(), projection, selection, selectionArgs, null);
        if (cursor == null) return null;
        String result = null;
        try {
            if (cursor.moveToFirst()) {
                // _id is in the projection, so the index lookup succeeds; if several rows match,
                // only the first is used.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                result = ContentUris.withAppendedId(MediaHelper.audioContentUri(), id).toString();
            }
        }
        catch (Throwable throwable) {
            // The cursor is closed with any close error attached to the original, which is then
            // rethrown.
            MediaHelper.closeSuppressed(cursor, throwable);
            throw throwable;
        }
        cursor.close();
        return result;
    }

    /**
     * Bit 1 of style asks for bold, target weight 700 instead of 400; bit 2 asks for italic. Score is
     * twice the weight distance plus 1 for an italic mismatch, so italic only decides between
     * equal weight distances. For a bold upright request, a 700 italic variant scores 1 and a 600
     * upright one 200. On a tie the earlier variant wins; an empty array returns null.
     */
    public static FontVariant selectBestFont(FontVariant[] variants, int style) {
        int targetWeight = 400;
        if ((style & Typeface.BOLD) != 0) {
            targetWeight = 700;
        }
        boolean italic = (style & Typeface.ITALIC) != 0;
        int bestScore = Integer.MAX_VALUE;
        FontVariant best = null;
        for (FontVariant variant : variants) {
            int italicPenalty = variant.italic == italic ? 0 : 1;
            int score = Math.abs(variant.weight - targetWeight) * 2 + italicPenalty;
            if (best != null) {
                if (bestScore <= score) continue;
                best = variant;
                bestScore = score;
                continue;
            }
            best = variant;
            bestScore = score;
        }
        return best;
    }

    /**
     * Unknown names throw GeneralSecurityException with the name in the message. A name mapped to
     * null passes the check and yields a descriptor with null parameters.
     */
    public static KeyDescriptor lookupKeyset(String name) throws GeneralSecurityException {
        KeyRegistry registry = KeyRegistry.instance;
        KeyParameters parameters;
        // The check and the read happen under the registry's monitor, so both see the same map
        // state.
        synchronized (registry) {
            if (!registry.entries.containsKey(name)) {
                throw new GeneralSecurityException("Name " + name + " does not exist");
            }
            parameters = registry.entries.get(name);
        }
        return new KeyDescriptor(2, parameters);
    }

    /**
     * Maps a primitive class to its boxed wrapper by type name, so int.class gives Integer.class
     * and void.class gives Void.class. Non-primitive classes are returned unchanged.
     */
    public static final Class getWrapperClass(TypeReference typeReference) {
        Class clazz = typeReference.javaClass;
        if (!clazz.isPrimitive()) return clazz;
        switch (clazz.getName()) {
            case "void": {
                return Void.class;
            }
            case "short": {
                return Short.class;
            }
            case "long": {
                return Long.class;
            }
            case "int": {
                return Integer.class;
            }
            case "float": {
                return Float.class;
            }
            case "double": {
                return Double.class;
            }
            case "char": {
                return Character.class;
            }
            case "byte": {
                return Byte.class;
            }
            case "boolean": {
                return Boolean.class;
            }
        }
        return clazz;
    }

    /**
     * Values that are not a ResumableBase are returned unchanged. For a base, the first call looks
     * up a Dispatcher under InterceptorKey in its context. It wraps the base in a
     * DispatchedResumable, or uses the base itself when there is none, and stores the result in
     * intercepted. Later calls return that same object.
     */
    public static Resumable resolveDelegate(Resumable resumable) {
        resumable.getClass();
        ResumableBase base = resumable instanceof ResumableBase ? (ResumableBase)resumable : null;
        if (base == null) return resumable;
        resumable = base.intercepted;
        if (resumable != null) return resumable;
        Dispatcher dispatcher = (Dispatcher)base.getContext().get(InterceptorKey.INSTANCE);
        resumable = dispatcher != null ? new DispatchedResumable(dispatcher, base) : base;
        // Cached even when no dispatcher was found, so the context lookup runs once per base.
        base.intercepted = resumable;
        return resumable;
    }

    public static boolean isApi26OrHigher() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        return true;
    }

    /**
     * Reads a boolean from the application's manifest metadata. A missing package (logged), no
     * metadata bundle or an absent key all give false.
     */
    public static boolean isContentSizingEnabled(Context context) {
        Context appContext = context.getApplicationContext();
        BaseBundle metaData;
        try {
            metaData = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e("ContentSizingFlag", "Could not get metadata", nameNotFoundException);
            metaData = null;
        }
        if (metaData == null) return false;
        return metaData.getBoolean("io.flutter.embedding.android.EnableContentSizing", false);
    }

    /**
     * Creates the folder if it is missing and ignores the result of mkdirs. The absolute path is
     * returned even if creation failed; for "a.mp3" it is the Music directory, then the subfolder,
     * then a.mp3.
     */
    public static String publicMusicPath(String fileName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mojify");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName).getAbsolutePath();
    }

    /**
     * If an entry with the same name already exists, its URI is returned and the bytes are not
     * written, so the existing content is kept. Otherwise the method inserts a row, writes the
     * bytes and returns the new URI string. A failed write removes the row and rethrows.
     */
    public static String saveAudioFile(Context context, String fileName, byte[] bytes) throws IOException {
        String existing = MediaHelper.findAudioUri(context, fileName);
        if (existing != null) {
            return existing;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", fileName);
        // The MIME type is fixed to audio/mpeg whatever the bytes contain.
        contentValues.put("mime_type", "audio/mpeg");
        contentValues.put("is_music", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("relative_path", Environment.DIRECTORY_MUSIC + "/Mojify");
            // is_pending set to 1 keeps the item hidden from other apps until the flag is cleared
            // after the write.
            contentValues.put("is_pending", 1);
        } else {
            // Below API 29 the row is placed by absolute path, the same path findAudioUri matches
            // on.
            contentValues.put("_data", MediaHelper.publicMusicPath(fileName));
        }
        Uri uri = contentResolver.insert(MediaHelper.audioContentUri(), contentValues);
        if (uri == null) throw new IOException("MediaStore insert returned null");
        try {
            OutputStream stream = contentResolver.openOutputStream(uri);
            if (stream == null) throw new IOException("Could not open output stream");
            // Holds the write failure so that closeSuppressed attaches close errors to it. On
            // success it stays null, and a close failure propagates instead.
            Throwable writeFailure = null;
            try {
                stream.write(bytes);
            }
            catch (Throwable throwable) {
                writeFailure = throwable;
                throw throwable;
            }
            finally {
                MediaHelper.closeSuppressed(stream, writeFailure);
            }
        }
        catch (Exception exception) {
            // Removes the half-created row so a failed save does not leave an entry that
            // findAudioUri would later return as existing.
            contentResolver.delete(uri, null, null);
            throw exception;
        }
        // The pending flag is cleared only after a successful write; the update's row count is not
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues pendingValues = new ContentValues();
            pendingValues.put("is_pending", 0);
            contentResolver.update(uri, pendingValues, null, null);
        }
        return uri.toString();
    }

    public Typeface createFromFontInfo(Context context, List fonts, int style) {
        // The base implementation always throws; the message names API 29+.
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Copies the font resource into a temp file and loads the typeface from that file. It returns
     * null when no temp file is available, the copy fails or a RuntimeException occurs.
     */
    public Typeface createTypefaceFromCache(Context context, Resources resources, int id, String path, int style) {
        File file = FontFiles.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            boolean copied = FontFiles.copyResource(file, resources, id);
            if (copied) return Typeface.createFromFile(file.getPath());
            return null;
        }
        catch (RuntimeException runtimeException) {
            return null;
        }
        finally {
            // In finally, so the temp file is removed on every outcome, after createFromFile has
            // already read it.
            file.delete();
        }
    }

    public void setFallbackEnabled(boolean enabled) {
    }

    public abstract Typeface createFromResources(Context context, FontFamilyEntry entry, Resources resources, int style);

    public abstract Typeface createFromFontFamily(Context context, FontVariant[] variants, int style);

    public abstract View createView(int id);

    public abstract boolean hasFallbackSupport();

    public abstract void setFontCacheEnabled(boolean enabled);

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime and never fails. The RuntimeException
        // return type lets callers write throw so the compiler sees the path end.
        throw (T) thrown;
    }
}
