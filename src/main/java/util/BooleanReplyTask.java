package util;

import channel.ReplyChannel;

/**
 * Hands a boolean result to the reply channel; MediaFileTask runs it on the UI thread.
 */
public final class BooleanReplyTask implements Runnable {
    public final ReplyChannel reply;
    public final boolean value;
    public final int kind;

    public BooleanReplyTask(ReplyChannel reply, boolean value, int kind) {
        this.reply = reply;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.reply.success(this.value);
    }
}
