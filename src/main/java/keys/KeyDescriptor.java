/*
 * Pairs a version number with registered key parameters; lookupKeyset reports version 2.
 */
package keys;

public final class KeyDescriptor {
    public final int version;
    public final KeyParameters parameters;

    public KeyDescriptor(int version, KeyParameters parameters) {
        this.version = version;
        this.parameters = parameters;
    }
}
