/*
 * Parcelable creator that rebuilds a CampainMessage through its Parcel constructor and allocates
 * arrays of it.
 */
package com.rallevan.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

final class CampainMessageCreator implements Parcelable.Creator {
	@Override
	public CampainMessage createFromParcel(Parcel parcel) {
		return new CampainMessage(parcel);
	}

	@Override
	public CampainMessage[] newArray(int i) {
		return new CampainMessage[i];
	}
}
