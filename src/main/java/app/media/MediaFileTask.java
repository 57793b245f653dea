package app.media;

import android.content.Context;
import android.net.Uri;

import channel.ReplyChannel;

import util.BooleanReplyTask;

import site.mojify.MainActivity;

/**
 * Background job for one name or URI: kind 0 looks up a saved download by file name, any other
 * kind deletes the given content URI.
 */
public final class MediaFileTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String uri;
    public final ReplyChannel reply;

    public MediaFileTask(int n, ReplyChannel replyChannel, String string, MainActivity mainActivity2) {
        this.kind = n;
        this.activity = mainActivity2;
        this.uri = string;
        this.reply = replyChannel;
    }

    @Override
    public final void run() {
        boolean bl = true;
        int n = this.kind;
        String string = this.uri;
        MainActivity mainActivity2 = this.activity;
        ReplyChannel replyChannel = this.reply;
        Context context = mainActivity2.getApplicationContext();
        context.getClass();
        switch (n) {
            case 0: {
                String found = MediaHelper.findAudioUri(context, string);
                // found is null when no matching entry exists.
                mainActivity2.runOnUiThread(new ReplyRunnable(replyChannel, found, 0));
                break;
            }
            default: {
                try {
                    // True only when at least one row was deleted; a malformed URI, a refused
                    // delete or any other exception yields false.
                    bl = context.getContentResolver().delete(Uri.parse((String)string), null, null) > 0 ? bl : false;
                }
                catch (Exception exception) {
                    bl = false;
                }
                mainActivity2.runOnUiThread(new BooleanReplyTask(replyChannel, bl, 1));
                break;
            }
        }
    }
}
