package app.util2;

/**
 * The log calls under another name some screens import; DebugLog.enabled switches them.
 */
public class LogUtil extends DebugLog {
}
