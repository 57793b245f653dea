package async;

/** A computation that can be resumed. */
public interface Resumable {
}
