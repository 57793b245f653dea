package engine;

import android.app.Activity;

import channel.ReplyChannel;

import common.MethodCall;

import handler.MethodCallHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's activity: it holds the method channels by name, and send lets a
 * caller in the Dart side's place pass a call down one of them.
 */
public class EngineActivity extends Activity {
    public final Map<String, MethodCallHandler> channels = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        channels.put(channel, handler);
    }

    public void send(String channel, MethodCall methodCall, ReplyChannel replyChannel) {
        channels.get(channel).onMethodCall(methodCall, replyChannel);
    }
}
