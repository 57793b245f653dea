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

/**
 * Loads cover art for one media URI and replies with the image bytes, or with null when none can
 * be had.
 */
public final class ArtworkLoader implements Runnable {
    public final MainActivity activity;
    public final String uri;
    public final int size;
    public final ReplyChannel reply;

    public ArtworkLoader(int n, ReplyChannel replyChannel, String string, MainActivity mainActivity2) {
        this.activity = mainActivity2;
        this.uri = string;
        this.size = n;
        this.reply = replyChannel;
    }

    @Override
    public final void run() {
        int n = this.size;
        MainActivity mainActivity2 = this.activity;
        Context context = mainActivity2.getApplicationContext();
        context.getClass();
        byte[] byArray = null;
        try {
            Bitmap bitmap;
            ByteArrayOutputStream byteArrayOutputStream2;
            // From API 29 a thumbnail scaled to size by size is re-encoded as JPEG at quality 85.
            // Older releases reply with the embedded picture as stored: unscaled and in whatever
            // format it has.
            if (Build.VERSION.SDK_INT >= 29) {
                bitmap = ThumbnailUtil.loadThumbnail(context.getContentResolver(), Uri.parse((String)this.uri), new Size(n, n));
                bitmap.getClass();
                byteArrayOutputStream2 = new ByteArrayOutputStream();
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream2);
                    byArray = byteArrayOutputStream2.toByteArray();
                }
                catch (Throwable throwable) {
                    MediaHelper.closeSuppressed(byteArrayOutputStream2, throwable);
                    throw throwable;
                }
                byteArrayOutputStream2.close();
            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(context, Uri.parse((String)this.uri));
                    byArray = mediaMetadataRetriever.getEmbeddedPicture();
                }
                finally {
                    // Runs even when setDataSource throws, so the retriever is always released.
                    mediaMetadataRetriever.release();
                }
            }
        }
        catch (Exception exception) {
            byArray = null;
        }
        // The reply is always delivered on the UI thread, whether or not loading succeeded.
        mainActivity2.runOnUiThread(new ReplyTask(24, this.reply, byArray));
    }
}
