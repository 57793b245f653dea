/*
 * Runs one media-store job off the UI thread, chosen by kind. Kind 0 looks up a saved audio file
 * by name and replies with its content URI string, or null. Any other kind deletes the content at
 * the given URI and replies with whether a row was removed. Both replies are posted through the
 * activity's UI thread.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import channel.ReplyChannel;

import util.BooleanReplyTask;

import site.mojify.MainActivity;

public final class MediaFileTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String nameOrUri;
    public final ReplyChannel reply;

    public MediaFileTask(int kind, ReplyChannel reply, String nameOrUri, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.nameOrUri = nameOrUri;
        this.reply = reply;
    }

    @Override
    public final void run() {
        // Starts true and can only be lowered, so it ends true only when delete reports at least
        // one row.
        boolean deleted = true;
        Context context = activity.getApplicationContext();
        // Fails fast with a NullPointerException if the context is null.
        context.getClass();
        switch (this.kind) {
            case 0: {
                String found = MediaHelper.findAudioUri(context, nameOrUri);
                activity.runOnUiThread(new ReplyRunnable(reply, found, 0));
                break;
            }
            default: {
                try {
                    // A result of 0 rows gives false, the same as a thrown exception.
                    deleted = context.getContentResolver().delete(Uri.parse(nameOrUri), null, null) > 0 ? deleted : false;
                }
                catch (Exception exception) {
                    deleted = false;
                }
                activity.runOnUiThread(new BooleanReplyTask(reply, deleted, 1));
                break;
            }
        }
    }
}
