/*
 * Holds one download's file name, its Uri once set, and downloaded and downloading flags; both
 * flags start false and the Uri starts null.
 */
package app.download3;

import android.net.Uri;

public class DownloadEntry {
	public String fileName;
	public Uri uri;
	public boolean downloaded,downloading = false;
	public DownloadEntry(String fileName) {
        this.fileName = fileName;
    }

	public String getFileName() {
		return fileName;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean isDownloaded(){
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
