/*
 * Sends the stored string, which may be null, to the reply channel as a success result when run.
 */
package app.media;

import channel.ReplyChannel;

public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final ReplyChannel reply;
    public final String value;

    public ReplyRunnable(ReplyChannel reply, String value, int kind) {
        this.kind = kind;
        this.reply = reply;
        this.value = value;
    }

    @Override
    public final void run() {
        reply.success(value);
    }
}
