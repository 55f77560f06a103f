/*
 * Holds the outcome of one download request: response headers, status code and message, a success
 * flag, any thrown error and whether it was cancelled. Setters fill the fields, and
 * getErrorMessage prefers the error over the message.
 */
package app.download2;

import java.util.List;
import java.util.Map;

public class DownloadResponse {

    public Map<String, List<String>> headers;
    public int code;
    public String message;
    public boolean successful;
    public Throwable error;
    public boolean cancelled;


    public String getMessage() {
        return message;
    }

    /** The failure's exception when there is one, else the server's message. */
    public String getErrorMessage() {
        return error != null ? error.toString() : message;
    }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
