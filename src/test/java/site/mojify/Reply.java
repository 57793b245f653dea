package site.mojify;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import channel.ReplyChannel;

import common.MethodCall;

import java.util.HashMap;
import java.util.Map;

/** Records the answer to one call, which must come on the UI thread. */
public final class Reply implements ReplyChannel {
    public boolean done;
    public boolean notImplemented;
    public Object result;
    public String errorCode;

    /** Sends method with the given keys and values down channel as Dart would, and runs the UI thread until it is answered. */
    public static Reply call(MainActivity activity, String channel, String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        Reply reply = new Reply();
        activity.send(channel, new MethodCall(method, arguments), reply);
        for (int i = 0; i < 3000 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply to " + method, reply.done);
        return reply;
    }

    private void answered() {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        done = true;
    }

    @Override
    public void success(Object result) {
        this.result = result;
        answered();
    }

    @Override
    public void error(String code, String message, Object details) {
        errorCode = code;
        answered();
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        answered();
    }
}
