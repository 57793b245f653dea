package channel;

/**
 * Stand-in for the Flutter engine's reply to one call from Dart: the handler answers it once.
 */
public interface ReplyChannel {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
