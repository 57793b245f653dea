package download;

import app.media.MediaHelper;
import app.media.ReplyRunnable;

import channel.ReplyChannel;

import site.mojify.MainActivity;

/**
 * Saves one download to the media store off the UI thread, then replies on it with the entry's URI
 * or with the error that the save threw.
 */
public final class SaveDownloadTask implements Runnable {
    public final MainActivity activity;
    public final String filename;
    public final byte[] bytes;
    public final ReplyChannel reply;
    public final int kind;

    public SaveDownloadTask(MainActivity activity, String filename, byte[] bytes, ReplyChannel reply, int kind) {
        this.activity = activity;
        this.filename = filename;
        this.bytes = bytes;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            String uri = MediaHelper.saveAudioFile(this.activity.getApplicationContext(), this.filename, this.bytes);
            this.activity.runOnUiThread(new ReplyRunnable(this.reply, uri, this.kind));
        }
        catch (Exception exception) {
            this.activity.runOnUiThread(() -> this.reply.error("SAVE_FAILED", exception.getMessage(), null));
        }
    }
}
