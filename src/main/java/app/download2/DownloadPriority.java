package app.download2;

/**
 * Request priority values.
 */
public enum DownloadPriority {
    /**
     * Declared from lowest to highest, so ordinal() rises with priority.
     */
    LOW, MEDIUM, HIGH, IMMEDIATE
}
