package base;

public final class ThrowableUtil {
    private ThrowableUtil() {
    }

    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }
}
