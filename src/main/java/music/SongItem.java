/*
 * Data row with public mutable fields; parsing fills id through fileSize, leaving localPath null,
 * both flags false and progress 0.
 */
package music;

/**
 * One online song, parsed from the cached song JSON by PlaybackState.parseSongs. localPath and the
 * download flags are filled by the screen that shows it; downloadKey is the title, which the
 * screens pass to their download callbacks.
 */
public class SongItem {
    public int id;
    /**
     * Position in the parsed JSON array, starting at 0.
     */
    public int index;
    public String title;
    public String downloadKey;
    public String soundUrl;
    public String languageIds;
    /**
     * Taken from sound_size; 0 when the key is absent.
     */
    public long fileSize;
    public String localPath;
    public boolean isDownloaded;
    public boolean isDownloading;
    public long progress;

    public String getPath() {
        return localPath;
    }

    /**
     * The raw Theme_lang text, "" when absent.
     */
    public String getLanguageIds() {
        return languageIds;
    }

    /**
     * Every parsed row is a song; the lists hold no placeholder rows.
     */
    public boolean isPlaceholder() {
        return false;
    }
}
