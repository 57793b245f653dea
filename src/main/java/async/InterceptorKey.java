package async;

/** The context key under which a Resumable's dispatcher is held. */
public final class InterceptorKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
