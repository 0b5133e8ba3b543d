/*
 * Carries one campaign between components as a Parcelable. The constructor that takes a Parcel
 * reads fields in exactly the order writeToParcel writes them, and CREATOR builds instances from
 * parcels. Enums travel through writeSerializable, and the message list goes as a typed list of
 * CampainMessage entries.
 */
package com.rallevan.appmessages;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One campaign from get_data, with the rules pickCampaign reads and its message instances.
 */
class CampainHolder implements Parcelable {
	public static final Parcelable.Creator<CampainHolder> CREATOR = new CampainHolderCreator();

	int id;
	int days;
	int runs;
	// seconds since the epoch
	long dateStart;
	long dateEnd;
	String promotionAppSdkKey;
	ConversionTrigger visibility;
	int everyRuns;
	int eventNum;
	CampaignType campaignType;
	String packageName;
	RatingStyle mode;
	TextStyle sort;
	int defaultStarsCount;
	int orientationPortrait;
	int orientationLandscape;
	int matchRunsExactly;
	int eachUpdate;
	/**
	 * Created at construction, so the Parcel constructor's readTypedList has a list to fill and a
	 * holder built with no messages never has a null list.
	 */
	ArrayList<CampainMessage> messages = new ArrayList<CampainMessage>();

	CampainHolder() {
	}

	/**
	 * A new field must be read here at the same position it is written in writeToParcel, or every
	 * later field is read from the wrong bytes.
	 */
	CampainHolder(Parcel in) {
		id = in.readInt();
		days = in.readInt();
		runs = in.readInt();
		dateStart = in.readLong();
		dateEnd = in.readLong();
		promotionAppSdkKey = in.readString();
		visibility = (ConversionTrigger) in.readSerializable();
		everyRuns = in.readInt();
		eventNum = in.readInt();
		campaignType = (CampaignType) in.readSerializable();
		packageName = in.readString();
		mode = (RatingStyle) in.readSerializable();
		sort = (TextStyle) in.readSerializable();
		defaultStarsCount = in.readInt();
		orientationPortrait = in.readInt();
		orientationLandscape = in.readInt();
		matchRunsExactly = in.readInt();
		eachUpdate = in.readInt();
		in.readTypedList(messages, CampainMessage.CREATOR);
	}

	boolean hasPackageName() {
		// Null and an empty string both count as no package name.
		return !TextUtils.isEmpty(packageName);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(days);
		out.writeInt(runs);
		out.writeLong(dateStart);
		out.writeLong(dateEnd);
		out.writeString(promotionAppSdkKey);
		out.writeSerializable(visibility);
		out.writeInt(everyRuns);
		out.writeInt(eventNum);
		out.writeSerializable(campaignType);
		out.writeString(packageName);
		out.writeSerializable(mode);
		out.writeSerializable(sort);
		out.writeInt(defaultStarsCount);
		out.writeInt(orientationPortrait);
		out.writeInt(orientationLandscape);
		out.writeInt(matchRunsExactly);
		out.writeInt(eachUpdate);
		out.writeTypedList(messages);
	}
}
