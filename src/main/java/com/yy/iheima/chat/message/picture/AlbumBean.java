/*
 * Holds one album as a parcelable value: a name, a cover path, a date and a list of pictures. The
 * Parcel constructor and writeToParcel mirror each other field by field, and the creator rebuilds
 * the album through that constructor.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One album of the phone's pictures (a folder of the media store): its name, its pictures, the
 * picture shown as its cover and the date of its newest picture, by which albums are ordered.
 */
public class AlbumBean implements Parcelable {

    /**
     * The creator the platform uses to rebuild albums from a parcel.
     */
    public static final Parcelable.Creator<AlbumBean> CREATOR = new AlbumBeanCreator();

    private String name;
    private String coverPath;
    private long date;
    /**
     * Never null: it starts empty, and both the parcel constructor and the loader add into this
     * same list.
     */
    private ArrayList<ImageBean> images = new ArrayList<ImageBean>();

    public AlbumBean() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public AlbumBean(Parcel in) {
        name = in.readString();
        coverPath = in.readString();
        date = in.readLong();
        // Appends the pictures into the list that is still empty at this point, rebuilding each
        // one with ImageBean's creator.
        in.readTypedList(images, ImageBean.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Returns the live list, not a copy; callers fill albums by adding to it.
     */
    public ArrayList<ImageBean> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(coverPath);
        dest.writeLong(date);
        dest.writeTypedList(images);
    }
}
