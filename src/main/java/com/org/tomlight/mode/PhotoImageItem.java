/*
 * One photo entry (id, path, selection flag) as a Parcelable; the flag travels as a single byte, 1
 * for true and 0 for false, and any nonzero byte reads back as true.
 */
package com.org.tomlight.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoImageItem implements Parcelable {
	public String imageId;
	public String imagePath;
	public boolean isSelected;
	public static Creator<PhotoImageItem> CREATOR = new Creator<PhotoImageItem>() {
		public PhotoImageItem[] newArray(int size) {
			return new PhotoImageItem[size];
		}

		public PhotoImageItem createFromParcel(Parcel source) {
			return new PhotoImageItem(source);
		}
	};

	public PhotoImageItem() {
		this.isSelected = false;
	}

	public PhotoImageItem(Parcel p) {
		this.isSelected = false;
		this.imageId = p.readString();
		this.imagePath = p.readString();
		this.isSelected = p.readByte() != 0;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.imageId);
		dest.writeString(this.imagePath);
		dest.writeByte((byte) (this.isSelected ? 1 : 0));
	}
}
