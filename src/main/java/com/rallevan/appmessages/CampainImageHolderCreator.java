/*
 * Parcelable creator that rebuilds a CampainImageHolder through its Parcel constructor and
 * allocates arrays of it.
 */
package com.rallevan.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

final class CampainImageHolderCreator implements Parcelable.Creator {
	@Override
	public CampainImageHolder createFromParcel(Parcel parcel) {
		return new CampainImageHolder(parcel);
	}

	@Override
	public CampainImageHolder[] newArray(int i) {
		return new CampainImageHolder[i];
	}
}
