/*
 * A smaller Parcelable model holding type, title, duration, path and category. Static setters each
 * assign one field on the given instance and return the stored value; CREATOR uses them to read
 * fields in the order writeToParcel wrote them. selected is neither parcelled nor cloned, so
 * copies start unselected.
 */
package com.example.mbitinternationalnew.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicResForRingtone implements Parcelable {
    /**
     * These static setters take the target explicitly and throw NullPointerException if it is
     * null.
     */
    public static int setType(MusicResForRingtone musicRes,int type) {
        musicRes.type = type;
        return musicRes.type;
    }

    public static String setTitle(MusicResForRingtone musicRes,String title) {
        musicRes.title = title;
        return musicRes.title;
    }

    public static long setDuration(MusicResForRingtone musicRes,long duration) {
        musicRes.duration = duration;
        return musicRes.duration;
    }

    public static String setPath(MusicResForRingtone musicRes,String path) {
        musicRes.path = path;
        return musicRes.path;
    }

    public static String setCategory(MusicResForRingtone musicRes,String category) {
        musicRes.category = category;
        return musicRes.category;
    }

    public int type;
    public String title;
    public long duration;
    public String category;
    public String path;
    /**
     * Defaults to false and is left out of both the Parcel and clone().
     */
    public boolean selected = false;


    public MusicResForRingtone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is type, title, duration, path and category, matching the reads in
        // createFromParcel; changing one side without the other shifts the values into the wrong
        // fields.
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeLong(duration);
        parcel.writeString(path);
        parcel.writeString(category);

    }

    public static final Creator<MusicResForRingtone> CREATOR = new Creator<MusicResForRingtone>() {
        @Override
        public MusicResForRingtone createFromParcel(Parcel in) {
            MusicResForRingtone musicRes = new MusicResForRingtone();
            // Each read consumes the next value from the Parcel, so the calls must stay in write
            // order.
            setType(musicRes,in.readInt());
            setTitle(musicRes,in.readString());
            setDuration(musicRes,in.readLong());
            setPath(musicRes,in.readString());
            setCategory(musicRes,in.readString());
            return musicRes;
        }

        @Override
        public MusicResForRingtone[] newArray(int size) {
            return new MusicResForRingtone[size];
        }
    };

    @Override
    public MusicResForRingtone clone() throws CloneNotSupportedException {
        MusicResForRingtone musicRes = new MusicResForRingtone();
        musicRes.type = this.type;
        musicRes.title = this.title;
        musicRes.duration = this.duration;
        musicRes.path = this.path;
        musicRes.category = this.category;
        return musicRes;
    }


}
