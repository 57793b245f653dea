package keys;

/** The parameters of one registered key. */
public class KeyParameters {
}
