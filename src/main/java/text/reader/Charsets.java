/*
 * Holds a single constant, the US-ASCII charset from StandardCharsets.
 */
package text.reader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The one charset LineReader reads.
 */
public final class Charsets {

    public static final Charset SUPPORTED = StandardCharsets.US_ASCII;
}
