/*
 * Holds one ringtone category entry (title, url, file path and image path) and carries it between
 * Android components as a Parcelable. The Parcel constructor reads the four strings in exactly the
 * order writeToParcel writes them, and CREATOR is what the platform calls to rebuild instances and
 * arrays.
 */
package com.example.mbitinternationalnew.ringtone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneCatModel implements Parcelable {
    public String title;
    public String url;
    public String filePath;
    public String imagePath;
    /**
     * Must read fields in the same order writeToParcel writes them; reordering either side would
     * silently swap values, for example putting the url into title.
     */
    public RingtoneCatModel(Parcel in) {
        title = in.readString();
        url = in.readString();
        filePath = in.readString();
        imagePath = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public RingtoneCatModel() {

    }

    public String getTitle() {
        return title;
    }

    public static final Creator<RingtoneCatModel> CREATOR = new Creator<RingtoneCatModel>() {
        @Override
        public RingtoneCatModel createFromParcel(Parcel in) {
            return new RingtoneCatModel(in);
        }

        @Override
        public RingtoneCatModel[] newArray(int size) {
            return new RingtoneCatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(filePath);
        // imagePath has no getter or setter here but is still written and read, so it survives the
        // trip through a Parcel.
        dest.writeString(imagePath);
    }
}
