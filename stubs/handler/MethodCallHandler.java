package handler;

import channel.ReplyChannel;

import common.MethodCall;

/**
 * Stand-in for the Flutter engine's handler of the calls that come down one method channel.
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCall methodCall, ReplyChannel replyChannel);
}
