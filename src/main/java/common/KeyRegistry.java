package common;

import java.util.HashMap;
import java.util.Map;

import keys.KeyParameters;

/** Key parameters by name; lock the instance to read or change entries. */
public final class KeyRegistry {
    public static final KeyRegistry instance = new KeyRegistry();

    public final Map<String, KeyParameters> entries = new HashMap<>();
}
