/*
 * Wraps a Class so getWrapperClass can map primitives to their boxes.
 */
package reflect;

public final class TypeReference {
    public final Class javaClass;

    public TypeReference(Class javaClass) {
        this.javaClass = javaClass;
    }
}
