package app.media;

import channel.ReplyChannel;

/**
 * Hands a string result, which may be null, to the reply channel; MediaFileTask runs it on the UI
 * thread.
 */
public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final ReplyChannel reply;
    public final String value;

    public ReplyRunnable(ReplyChannel replyChannel, String string, int n) {
        this.kind = n;
        this.reply = replyChannel;
        this.value = string;
    }

    @Override
    public final void run() {
        int n = this.kind;
        String string = this.value;
        ReplyChannel replyChannel = this.reply;
        replyChannel.success(string);
    }
}
