package asyncbase;

import async.Resumable;

import java.util.Map;

/** A Resumable with a context of elements by key, and its intercepted form once resolved. */
public class ResumableBase implements Resumable {
    public Resumable intercepted;
    private final Map<Object, Object> context;

    public ResumableBase(Map<Object, Object> context) {
        this.context = context;
    }

    public Map<Object, Object> getContext() {
        return context;
    }
}
