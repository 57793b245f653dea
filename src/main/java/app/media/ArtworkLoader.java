/*
 * Loads cover art for a content URI on a worker thread and hands the bytes, or null, back on the
 * UI thread. On API 29+ it asks for a square thumbnail with the requested edge length and
 * re-encodes it as JPEG at quality 85. Earlier versions read the picture embedded in the media
 * file's metadata, so the size field is not used there.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import tasks.ReplyTask;

import channel.ReplyChannel;

import java.io.ByteArrayOutputStream;

import util.ThumbnailUtil;

import site.mojify.MainActivity;

public final class ArtworkLoader implements Runnable {
    public final MainActivity activity;
    public final String uri;
    public final int size;
    public final ReplyChannel reply;

    /**
     * Arguments come in a different order from the fields: size first, activity last.
     */
    public ArtworkLoader(int size, ReplyChannel reply, String uri, MainActivity activity) {
        this.activity = activity;
        this.uri = uri;
        this.size = size;
        this.reply = reply;
    }

    @Override
    public final void run() {
        Context context = activity.getApplicationContext();
        // Dereferences the context so that a null one fails here with a NullPointerException,
        // before any work starts.
        context.getClass();
        // Stays null when the file has no artwork or any step throws an Exception.
        byte[] bytes = null;
        try {
            Bitmap bitmap;
            ByteArrayOutputStream stream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bitmap = ThumbnailUtil.loadThumbnail(context.getContentResolver(), Uri.parse(this.uri), new Size(size, size));
                stream = new ByteArrayOutputStream();
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                    bytes = stream.toByteArray();
                }
                catch (Throwable throwable) {
                    // Closes the stream and attaches any close failure to the original as
                    // suppressed, then rethrows so the outer catch can turn it into a null result.
                    MediaHelper.closeSuppressed(stream, throwable);
                    throw throwable;
                }
                // Closed here only on success; the failure path closes it in the catch above.
                stream.close();
            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(context, Uri.parse(this.uri));
                    // getEmbeddedPicture returns null when the file carries no picture, which
                    // becomes a null reply.
                    bytes = mediaMetadataRetriever.getEmbeddedPicture();
                }
                finally {
                    // In finally so the retriever is released even when setDataSource throws.
                    mediaMetadataRetriever.release();
                }
            }
        }
        catch (Exception exception) {
            bytes = null;
        }
        // Reached after success or after any caught Exception, so the caller gets a reply with
        // null in place of bytes when loading fails.
        activity.runOnUiThread(new ReplyTask(24, this.reply, bytes));
    }
}
