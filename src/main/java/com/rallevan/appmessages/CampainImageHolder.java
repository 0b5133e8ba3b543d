/*
 * Parcels a message image as three strings: orientation, mime type and URL. They are read back in
 * the same order they are written, and CampainMessage holds one instance for each orientation.
 */
package com.rallevan.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The image of a message in one orientation; ImageCache keeps the downloaded bitmap by its URL.
 */
class CampainImageHolder implements Parcelable {
	public static final Parcelable.Creator<CampainImageHolder> CREATOR = new CampainImageHolderCreator();

	String orientation;
	String mimeType;
	String imageUrl;

	CampainImageHolder() {
	}

	CampainImageHolder(Parcel in) {
		orientation = in.readString();
		mimeType = in.readString();
		imageUrl = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(orientation);
		out.writeString(mimeType);
		out.writeString(imageUrl);
	}
}
