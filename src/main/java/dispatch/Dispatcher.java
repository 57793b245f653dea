package dispatch;

/** Decides where a Resumable runs. */
public class Dispatcher {
}
