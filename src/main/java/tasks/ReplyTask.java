/*
 * Runs one of two replies, chosen by kind. Kind 24 answers at once with its bytes. Any other kind
 * queries the audio collection through the activity's content resolver and posts a list of song
 * maps to the UI thread. Each constructor fills only the fields its kind reads and leaves the
 * others null.
 */
package tasks;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import app.media.MediaHelper;

import channel.ReplyChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import site.mojify.MainActivity;

/**
 * Kind 23 lists the music entries of the audio collection, run off the UI thread, and replies on
 * it; kind 24 replies with the given bytes, which may be null.
 */
public final class ReplyTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final ReplyChannel reply;
    public final byte[] bytes;

    public ReplyTask(int kind, MainActivity activity, ReplyChannel reply) {
        this.kind = kind;
        this.activity = activity;
        this.reply = reply;
        this.bytes = null;
    }

    public ReplyTask(int kind, ReplyChannel reply, byte[] bytes) {
        this.kind = kind;
        this.activity = null;
        this.reply = reply;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        // Kind 24 replies on whichever thread runs this task, with no runOnUiThread hop.
        if (this.kind == 24) {
            this.reply.success(this.bytes);
            return;
        }
        List<Map<String, Object>> songs = new ArrayList<>();
        Uri uri = MediaHelper.audioContentUri();
        String[] columns = new String[]{"_id", "title", "artist", "album", "duration"};
        // Only rows whose is_music is not zero are listed. A null cursor skips the loop, so the
        // reply is an empty list rather than an error.
        Cursor cursor = this.activity.getApplicationContext().getContentResolver().query(uri, columns, "is_music != 0", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Map<String, Object> song = new HashMap<>();
                    // Same form as findAudioUri: the collection URI followed by "/" and the row id.
                    song.put("uri", ContentUris.withAppendedId(uri, cursor.getLong(0)).toString());
                    song.put("title", cursor.getString(1));
                    song.put("artist", cursor.getString(2));
                    song.put("album", cursor.getString(3));
                    song.put("duration", cursor.getLong(4));
                    songs.add(song);
                }
            }
            finally {
                // Closing in finally frees the cursor even when a column read throws partway
                // through the rows.
                cursor.close();
            }
        }
        // songs is complete before this lambda is posted, so the UI thread only reads it.
        this.activity.runOnUiThread(() -> this.reply.success(songs));
    }
}
