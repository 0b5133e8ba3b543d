/*
 * Parcels one message instance: its id, texts, button labels, language code and action URL, then
 * the two optional images and two flags. The Parcel constructor reads them back in that same fixed
 * order.
 */
package com.rallevan.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One language instance of a campaign: what AppMessagesActivity shows.
 */
class CampainMessage implements Parcelable {
	public static final Parcelable.Creator<CampainMessage> CREATOR = new CampainMessageCreator();

	int id;
	String title;
	String text;
	String closeButtonLabel;
	String actionButtonLabel;
	String languageCode;
	String rightButtonUrl;
	CampainImageHolder portraitImage;
	CampainImageHolder landscapeImage;
	boolean isImage;
	boolean isPortrait;

	CampainMessage() {
	}

	CampainMessage(Parcel in) {
		id = in.readInt();
		title = in.readString();
		text = in.readString();
		closeButtonLabel = in.readString();
		actionButtonLabel = in.readString();
		languageCode = in.readString();
		rightButtonUrl = in.readString();
		// readParcelable returns null for an image that was written as null, so either image may
		// be absent after the round trip.
		portraitImage = in.readParcelable(CampainImageHolder.class.getClassLoader());
		landscapeImage = in.readParcelable(CampainImageHolder.class.getClassLoader());
		// Booleans travel as ints, 1 for true and 0 for false; any value other than 1 reads back
		// as false.
		isImage = in.readInt() == 1;
		isPortrait = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(title);
		out.writeString(text);
		out.writeString(closeButtonLabel);
		out.writeString(actionButtonLabel);
		out.writeString(languageCode);
		out.writeString(rightButtonUrl);
		out.writeParcelable(portraitImage, flags);
		out.writeParcelable(landscapeImage, flags);
		out.writeInt(isImage ? 1 : 0);
		out.writeInt(isPortrait ? 1 : 0);
	}
}
