/*
 * Parcelable creator that rebuilds a CampainHolder through its Parcel constructor and allocates
 * arrays of it.
 */
package com.rallevan.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

final class CampainHolderCreator implements Parcelable.Creator {
	@Override
	public CampainHolder createFromParcel(Parcel parcel) {
		return new CampainHolder(parcel);
	}

	@Override
	public CampainHolder[] newArray(int i) {
		return new CampainHolder[i];
	}
}
