package app.util2;

/**
 * The log calls under the name most screens import; DebugLog.enabled switches them all.
 */
public class Logger extends DebugLog {

    /** When on, ad requests carry the test device id. */
    public static boolean debugMode = false;
}
