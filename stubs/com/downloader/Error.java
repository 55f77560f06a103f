/*
 * Keeps no response header fields, unlike PRDownloader's Error.
 */
package com.downloader;

// Stand-in for PRDownloader's Error: a server answer that is not a success, or a connection failure.
public class Error {
    private boolean isServerError;
    private boolean isConnectionError;
    private String serverErrorMessage;
    private int responseCode;
    private Throwable connectionException;

    public boolean isServerError() { return isServerError; }

    public void setServerError(boolean serverError) { isServerError = serverError; }

    public boolean isConnectionError() { return isConnectionError; }

    public void setConnectionError(boolean connectionError) { isConnectionError = connectionError; }

    public String getServerErrorMessage() { return serverErrorMessage; }

    public void setServerErrorMessage(String serverErrorMessage) { this.serverErrorMessage = serverErrorMessage; }

    public int getResponseCode() { return responseCode; }

    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }

    public Throwable getConnectionException() { return connectionException; }

    public void setConnectionException(Throwable connectionException) { this.connectionException = connectionException; }
}
