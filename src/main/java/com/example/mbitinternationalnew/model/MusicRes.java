/*
 * A Parcelable model of a media item that carries type, Uri, duration, artist, title, album,
 * category, path, dates, volume and speed, plus selection state. writeToParcel and CREATOR must
 * handle fields in exactly the same order. CREATOR fills the new object through the static
 * assign/set helpers, each of which writes one field on the given instance and returns that value.
 * enabled, selected, name, id and data are neither parcelled nor cloned, so copies made either way
 * come back with default values for them.
 */
package com.example.mbitinternationalnew.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MusicRes implements Parcelable {
    public int type;
    public Uri uri;
    public long duration;
    public String artist;
    public String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String category;

    /**
     * Defaults to false; because it is not parcelled or cloned, a copy always starts disabled.
     */
    public boolean enabled = false;

    /**
     * Not parcelled or cloned, so an item rebuilt from a Parcel or from clone() starts unselected.
     */
    public boolean selected;

    public String album;

   /**
    * The static helpers take the target instance explicitly, assign the field and return the value
    * just stored; a null instance throws NullPointerException.
    */
   public static int assignType(MusicRes musicRes,int type) {
       musicRes.type = type;
       return musicRes.type;
   }

     public static String assignCategory(MusicRes musicRes,String category) {
        musicRes.category = category;
        return musicRes.category;
    }

    public static String assignArtist(MusicRes musicRes,String artist) {
        musicRes.artist = artist;
        return musicRes.artist;
    }

    public static String assignAlbum(MusicRes musicRes,String album) {
        musicRes.album = album;
        return musicRes.album;
    }

    public static long assignDuration(MusicRes musicRes,long duration) {
        musicRes.duration = duration;
        return musicRes.duration;
    }

    public static Uri assignUri(MusicRes musicRes,Uri uri) {
        musicRes.uri = uri;
        return musicRes.uri;
    }

    /**
     * Unlike the instance setters such as setTitle, this and the other static set* methods act on
     * the MusicRes passed in.
     */
    public static long setDateAdded(MusicRes musicRes,long dateAdded) {
        musicRes.dateAdded = dateAdded;
        return musicRes.dateAdded;
    }

    public static long setLastModified(MusicRes musicRes,long lastModified){
        musicRes.lastModified = lastModified;
        return musicRes.lastModified;
    }

    public static float setVolume(MusicRes musicRes,float volume){
        musicRes.volume = volume;
        return musicRes.volume;
    }

    public long dateAdded;
    public long lastModified;
    public String path;


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float volume;
    public float speed;


    public void setCategory(String category) {
        this.category = category;
    }



    public static String setPath(MusicRes musicRes, String path) {
        musicRes.path = path;
        return musicRes.path;

    }

    public static float setSpeed(MusicRes musicRes,float speed) {
        musicRes.speed = speed;
        return musicRes.speed;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public String getArtist() {
        return artist;
    }

    public Uri getUri() {
        return uri;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Not written to the Parcel and not copied by clone().
     */
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The MediaStore row id and DATA column of a device video (VideoSelectFragment). */
    public int id;
    /**
     * id and data are left out of both writeToParcel and clone(), so they reset to 0 and null in
     * copies.
     */
    public String data;

    public void setId(int id) {
        this.id = id;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Device songs are never the list's search row.
     */
    public boolean isSearchItem() {
        return false;
    }

    public MusicRes() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbum(String album) {
        this.album = album;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }



    public void setDuration(long duration) {
        this.duration = duration;
    }



    @Override
    public int describeContents() {
        // 0 means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is type, title, artist, album, duration, uri, dateAdded, lastModified,
        // volume, path, speed and category. createFromParcel reads the same order, so a field
        // added in one place must be added at the same position in the other, or every later value
        // shifts.
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeLong(duration);
        // writeParcelable also accepts a null Uri, which reads back as null.
        parcel.writeParcelable(uri, i);
        parcel.writeLong(dateAdded);
        parcel.writeLong(lastModified);
        parcel.writeFloat(volume);
        parcel.writeString(path);
        parcel.writeFloat(speed);
        parcel.writeString(category);

    }

    public static final Creator<MusicRes> CREATOR = new Creator<MusicRes>() {
        @Override
        public MusicRes createFromParcel(Parcel in) {
            MusicRes musicRes = new MusicRes();
            assignType(musicRes,in.readInt());
            // Title is assigned directly because there is no static helper for it.
            musicRes.title = in.readString();
            assignArtist(musicRes,in.readString());
            assignAlbum(musicRes,in.readString());
            assignDuration(musicRes,in.readLong());
            // Uri's class loader is passed so the Parcel can rebuild the Uri instance.
            assignUri(musicRes,in.readParcelable(Uri.class.getClassLoader()));
            setDateAdded(musicRes,in.readLong());
            setLastModified(musicRes,in.readLong());
            setVolume(musicRes,in.readFloat());
            setPath(musicRes,in.readString());
            setSpeed(musicRes,in.readFloat());
            assignCategory(musicRes,in.readString());
            return musicRes;
        }

        @Override
        public MusicRes[] newArray(int size) {
            return new MusicRes[size];
        }
    };

  

    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        MusicRes musicRes = new MusicRes();
        musicRes.type = this.type;
        musicRes.title = this.title;
        musicRes.artist = this.artist;
        musicRes.album = this.album;
        musicRes.duration = this.duration;
        musicRes.uri = this.uri;
        musicRes.dateAdded = this.dateAdded;
        musicRes.lastModified = this.lastModified;
        musicRes.path = this.path;
        musicRes.category = this.category;
        musicRes.volume = this.volume;
        musicRes.speed = this.speed;
        return musicRes;
    }


}
