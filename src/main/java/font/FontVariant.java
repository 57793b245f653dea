package font;

/** One variant of a font family: its weight (400 regular, 700 bold) and whether it is italic. */
public class FontVariant {
    public int weight;
    public boolean italic;
}
