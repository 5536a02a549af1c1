/*
 * Describes one picture: its file and thumbnail paths, title, name, added and modified times,
 * height, byte size and a checked flag used for selection. It can be sent in a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: four strings, two longs, then
 * three ints.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {

    private String path;
    private String thumbPath;
    private String title;
    private String name;

    private long addedTime;
    private long modifiedTime;

    private int height;
    private int size;
    /**
     * Mirrors whether this picture is in the shared selection list; the grid adapter sets it and
     * reads it.
     */
    private boolean checked;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ImageBean() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String toString() {
        return "[path = " + path + "]," + "[thumbPath = " + thumbPath + "]," + "[addedTime = " + addedTime + "]," + "[height = " + "]," + "[size = " + size + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeLong(addedTime);
        dest.writeLong(modifiedTime);

        dest.writeInt(height);
        dest.writeInt(size);
        // Parcel has no boolean writer used here, so the flag travels as 1 or 0 and is read back
        // by comparing with 1.
        dest.writeInt(checked ? 1 : 0);
    }

    /** 
     * Static field used to regenerate object, individually or as arrays 
     */
    public static final Parcelable.Creator<ImageBean> CREATOR = new ImageBeanCreator();

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing either side alone would
     * shift every later value.
     */
    public ImageBean(Parcel in) {
        path = in.readString();
        thumbPath = in.readString();
        title = in.readString();
        name = in.readString();
        addedTime = in.readLong();
        modifiedTime = in.readLong();

        height = in.readInt();
        size = in.readInt();
        checked = in.readInt() == 1;
    }
}
