package common;

import java.util.Map;

/**
 * Stand-in for the Flutter engine's method call from Dart: a method name and a map of arguments.
 */
public final class MethodCall {
    public final String method;
    public final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when it is absent. */
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
