package fontres;

/** A font family declared in resources. */
public class FontFamilyEntry {
}
