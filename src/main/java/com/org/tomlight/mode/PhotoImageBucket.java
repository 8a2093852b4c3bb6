/*
 * Moves a named group of photo items between Android components as a Parcelable. writeToParcel
 * writes count, name, the special item, the item list and the selected strings in that order. The
 * Parcel constructor reads them back in the same order, so a new field must be added at the same
 * position on both sides or every later read shifts.
 */
package com.org.tomlight.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoImageBucket implements Parcelable {
    public int count;
    public String bucketName;
    public PhotoImageItem special;
    public List<PhotoImageItem> imageList;
    public String[] selectedImage;
    public static Parcelable.Creator<PhotoImageBucket> CREATOR = new Creator<PhotoImageBucket>() {
        public PhotoImageBucket[] newArray(int size) {
            return new PhotoImageBucket[size];
        }

        public PhotoImageBucket createFromParcel(Parcel source) {
            return new PhotoImageBucket(source);
        }
    };

    public PhotoImageBucket() {
    }

    public PhotoImageBucket(Parcel p) {
        this.count = p.readInt();
        this.bucketName = p.readString();
        this.special = p.readParcelable(PhotoImageItem.class.getClassLoader());
        // The field has no initializer, so it is always null here; readTypedList fills an existing
        // list and needs one to be created first.
        if (this.imageList == null) {
            this.imageList = new ArrayList<>();
        }
        p.readTypedList(this.imageList, PhotoImageItem.CREATOR);
        this.selectedImage = p.createStringArray();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.bucketName);
        dest.writeParcelable(this.special, flags);
        dest.writeTypedList(this.imageList);
        dest.writeStringArray(this.selectedImage);
    }
}
