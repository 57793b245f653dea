/*
 * Answers platform method calls for one of three channels, chosen by kind at construction. Kind 0
 * handles download and song-library calls. It checks the required arguments and replies BAD_ARGS
 * on the calling thread when one is missing; otherwise it starts a new thread per call, and that
 * thread's task replies later. Kind 1 handles purchase and always ends in an error or
 * notImplemented. Any other kind handles share, which opens the system chooser on the calling
 * thread and replies true at once.
 */
package app.media;

import android.content.Intent;

import common.MethodCall;

import tasks.ReplyTask;

import channel.ReplyChannel;

import handler.MethodCallHandler;

import download.SaveDownloadTask;

import site.mojify.MainActivity;

public final class MethodCallDispatcher implements MethodCallHandler {
    // Selects which channel this handler serves.
    public final int kind;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, ReplyChannel replyChannel) {
        switch (this.kind) {
            case 0: {
                switch (methodCall.method) {
                    case "deleteDownload": {
                        String uri = (String)methodCall.argument("uri");
                        if (uri == null) {
                            replyChannel.error("BAD_ARGS", "uri is required", null);
                            return;
                        }
                        // MediaFileTask with kind 1 deletes the content at the URI and replies
                        // with a boolean.
                        new Thread(new MediaFileTask(1, replyChannel, uri, activity)).start();
                        return;
                    }
                    case "querySongs": {
                        new Thread(new ReplyTask(23, activity, replyChannel)).start();
                        return;
                    }
                    case "getArtwork": {
                        String uri = (String)methodCall.argument("uri");
                        Integer requestedSize = (Integer)methodCall.argument("size");
                        // The size defaults to 256 when absent; a request with size 128 asks for a
                        // 128 by 128 thumbnail on API 29+. The size is read before uri is checked,
                        // but a missing uri still ends in an error.
                        int size = requestedSize != null ? requestedSize.intValue() : 256;
                        if (uri == null) {
                            replyChannel.error("BAD_ARGS", "uri is required", null);
                            return;
                        }
                        new Thread(new ArtworkLoader(size, replyChannel, uri, activity)).start();
                        return;
                    }
                    case "saveDownload": {
                        String filename = (String)methodCall.argument("filename");
                        byte[] bytes = (byte[])methodCall.argument("bytes");
                        // Both arguments must be present; a single error message covers either one
                        // missing.
                        if (filename != null && bytes != null) {
                            new Thread(new SaveDownloadTask(activity, filename, bytes, replyChannel, 1)).start();
                            return;
                        }
                        replyChannel.error("BAD_ARGS", "filename and bytes are required", null);
                        return;
                    }
                    case "findDownload": {
                        String filename = (String)methodCall.argument("filename");
                        if (filename == null) {
                            replyChannel.error("BAD_ARGS", "filename is required", null);
                            return;
                        }
                        // Kind 0 replies with the URI string or null, so a file that is not found
                        // is a null success, not an error.
                        new Thread(new MediaFileTask(0, replyChannel, filename, activity)).start();
                        return;
                    }
                    default: {
                        replyChannel.notImplemented();
                        return;
                    }
                }
            }
            case 1: {
                // Fails with a NullPointerException on a null call before the method name is read.
                methodCall.getClass();
                if (((String)methodCall.method).equals("purchase")) {
                    String string = (String)methodCall.argument("productId");
                    // productId is only checked for presence. A present one still gets
                    // UNSUPPORTED, so this branch never starts a purchase.
                    if (string == null) {
                        replyChannel.error("BAD_ARGS", "productId is required", null);
                        break;
                    }
                    replyChannel.error("UNSUPPORTED", "The direct flavor pays in the browser, not via in-app billing.", null);
                    break;
                }
                replyChannel.notImplemented();
                break;
            }
            default: {
                if (methodCall.method.equals("share")) {
                    String text = (String)methodCall.argument("text");
                    if (text == null) {
                        replyChannel.error("BAD_ARGS", "text is required", null);
                        break;
                    }
                    String subject = (String)methodCall.argument("subject");
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", text);
                    if (subject != null) {
                        intent.putExtra("android.intent.extra.SUBJECT", subject);
                    }
                    // The chooser title is the subject, which may be null.
                    intent = Intent.createChooser(intent, subject);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Success is sent once the chooser is launched, not after the user picks a
                    // target.
                    replyChannel.success(true);
                    break;
                }
                replyChannel.notImplemented();
                break;
            }
        }
    }
}
