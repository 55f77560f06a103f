/*
 * Tracks a download's started, cancelled and paused flags plus the last DownloadResponse stored.
 * Each is a plain field with a getter and a setter, and starts false or null.
 */
package app.download2;

public class DownloadState {
    public boolean started;
    public boolean cancelled;
    public boolean paused;
    public DownloadResponse response;

    public DownloadResponse getResponse() {
        return response;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setResponse(DownloadResponse response) {
        this.response = response;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }
}
