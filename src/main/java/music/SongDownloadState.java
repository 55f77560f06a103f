package music;

/**
 * Download state holder kept by the song list screens.
 */
public class SongDownloadState {
}
