/*
 * Drives the media channel end to end against the media store provider, which the test registers
 * for the authority "media" before the activity starts. Saved files land under the app's files
 * folder at the entry's relative path, so tests can read, block or place files there directly. The
 * column helper reads any stored column back for one entry URI.
 */
package site.mojify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static site.mojify.Reply.call;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.media.MediaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The "media" channel, with the media store stand-in registered. */
@RunWith(RobolectricTestRunner.class)
public class MediaChannelTest {
    /**
     * Arbitrary bytes; no test decodes them as audio.
     */
    private static final byte[] SONG = {1, 2, 3, 4};

    private MainActivity activity;
    private ContentResolver resolver;

    @Before
    public void start() {
        // Registering the provider before building the activity means every resolver call in the
        // test reaches the in-memory table.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        resolver = activity.getContentResolver();
    }

    private String save(String filename, byte[] bytes) throws Exception {
        return (String) call(activity, "media", "saveDownload", "filename", filename, "bytes", bytes).result;
    }

    /**
     * Reads one column of the first row. The URI must name an existing entry, because an empty
     * cursor makes getString throw.
     */
    private String column(String uri, String column) {
        try (Cursor cursor = resolver.query(Uri.parse(uri), new String[]{column}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void saveDownloadWritesANewEntryOnce() throws Exception {
        String first = save("a.mp3", SONG);
        String second = save("b.mp3", new byte[]{9});
        // Two saves under different names give two entries, each the audio collection URI with its
        // row id appended.
        assertNotEquals(first, second);
        assertTrue(first.startsWith(MediaHelper.audioContentUri() + "/"));
        assertArrayEquals(SONG, Files.readAllBytes(new File(column(first, "_data")).toPath()));
        // After the save, the entry is no longer pending, is typed audio/mpeg and sits in the
        // Music/Mojify/ folder.
        assertEquals("0", column(first, "is_pending"));
        assertEquals("audio/mpeg", column(first, "mime_type"));
        assertEquals("Music/Mojify/", column(first, "relative_path"));

        // Saving the same name again returns the existing entry and keeps its first bytes, so a
        // repeat save neither duplicates nor overwrites.
        assertEquals(first, save("a.mp3", new byte[]{7}));
        assertArrayEquals(SONG, Files.readAllBytes(new File(column(first, "_data")).toPath()));
    }

    @Test
    public void saveDownloadThatFailsRepliesWithAnErrorAndLeavesNoEntry() throws Exception {
        // A folder where the file would go makes the write fail.
        new File(activity.getFilesDir(), "Music/Mojify/c.mp3").mkdirs();
        assertEquals("SAVE_FAILED", call(activity, "media", "saveDownload", "filename", "c.mp3", "bytes", SONG).errorCode);
        // The failed save leaves nothing that findDownload can find under that name.
        assertNull(call(activity, "media", "findDownload", "filename", "c.mp3").result);
    }

    @Test
    public void findDownloadGivesTheSavedUri() throws Exception {
        String uri = save("a.mp3", SONG);
        assertEquals(uri, call(activity, "media", "findDownload", "filename", "a.mp3").result);
        // A name that was never saved gives null rather than an error.
        assertNull(call(activity, "media", "findDownload", "filename", "other.mp3").result);
    }

    @Test
    public void querySongsListsTheMusicEntries() throws Exception {
        // An empty store gives an empty list, not null.
        assertEquals(List.of(), call(activity, "media", "querySongs").result);
        ContentValues values = new ContentValues();
        values.put("_display_name", "x.mp3");
        values.put("is_music", 0);
        // This row has is_music 0, so querySongs must skip it.
        resolver.insert(MediaHelper.audioContentUri(), values);
        values.put("_display_name", "song.mp3");
        values.put("is_music", 1);
        values.put("artist", "Ann");
        values.put("album", "First");
        values.put("duration", 181000L);
        String uri = resolver.insert(MediaHelper.audioContentUri(), values).toString();

        List<?> songs = (List<?>) call(activity, "media", "querySongs").result;
        // The title is the display name without its extension (song.mp3 gives song) because the
        // provider derives it on insert; duration stays a long.
        assertEquals(List.of(Map.of("uri", uri, "title", "song", "artist", "Ann", "album", "First", "duration", 181000L)), songs);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getArtworkGivesTheCoverAsJpegWithinSize() throws Exception {
        String uri = save("a.mp3", SONG);
        // With no cover image beside the file, the artwork is null.
        assertNull(call(activity, "media", "getArtwork", "uri", uri, "size", 64).result);

        Bitmap cover = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFF3366CC);
        // The cover is written as cover.jpg into the entry's folder, which is where the provider
        // looks for it.
        try (FileOutputStream out = new FileOutputStream(new File(new File(column(uri, "_data")).getParentFile(), "cover.jpg"))) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] jpeg = (byte[]) call(activity, "media", "getArtwork", "uri", uri, "size", 64).result;
        assertEquals((byte) 0xFF, jpeg[0]);
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap scaled = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 256 by 128 cover is scaled to fit 64. The long side goes from 256 to 64, a factor of
        // 4, so 128 becomes 32 and the 2:1 shape is kept.
        assertEquals("64x32", scaled.getWidth() + "x" + scaled.getHeight());
    }

    @Test
    public void deleteDownloadDeletesOnce() throws Exception {
        String uri = save("a.mp3", SONG);
        File file = new File(column(uri, "_data"));
        assertEquals(true, call(activity, "media", "deleteDownload", "uri", uri).result);
        // The first delete removes both the row and its file, and answers true.
        assertFalse(file.exists());
        assertEquals(false, call(activity, "media", "deleteDownload", "uri", uri).result);
        // A second delete of the same entry and a delete of an id that was never inserted both
        // answer false.
        assertEquals(false, call(activity, "media", "deleteDownload", "uri", MediaHelper.audioContentUri() + "/none").result);
    }

    @Test
    public void callsWithoutTheirArgumentsAreBadArgs() throws Exception {
        // Each call lacks an argument it needs; saveDownload needs both filename and bytes.
        assertEquals("BAD_ARGS", call(activity, "media", "deleteDownload").errorCode);
        assertEquals("BAD_ARGS", call(activity, "media", "getArtwork", "size", 64).errorCode);
        assertEquals("BAD_ARGS", call(activity, "media", "saveDownload", "filename", "a.mp3").errorCode);
        assertEquals("BAD_ARGS", call(activity, "media", "saveDownload", "bytes", SONG).errorCode);
        assertEquals("BAD_ARGS", call(activity, "media", "findDownload").errorCode);
    }
}
