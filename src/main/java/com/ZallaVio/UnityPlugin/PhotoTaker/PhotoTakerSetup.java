package com.ZallaVio.UnityPlugin.PhotoTaker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of one photo flow, set by Unity by name and handed to PhotoTakerActivity in its intent.
 */
public class PhotoTakerSetup implements Parcelable {

	/** "Background" or "HeadShot" **/
	public String cutMode = null;

	/** Unity object told OnFinish after a background cut **/
	public String gameObjectName = null;

	/** Posted with a head shot as "mid" and "type" **/
	public String memberId = null;
	public String memberType = null;

	/** UniWebView dialog told the head shot's upload result **/
	public String webViewDialogName = null;

	public PhotoTakerSetup() {
	}

	/**
	 * Reads in the order writeToParcel writes. A new field must go in both places, at the same
	 * position.
	 */
	private PhotoTakerSetup(Parcel in) {
		cutMode = in.readString();
		gameObjectName = in.readString();
		memberId = in.readString();
		memberType = in.readString();
		webViewDialogName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(cutMode);
		out.writeString(gameObjectName);
		out.writeString(memberId);
		out.writeString(memberType);
		out.writeString(webViewDialogName);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	/**
	 * Android looks up this static field by name when rebuilding the setup from the intent's
	 * extras.
	 */
	public static final Parcelable.Creator<PhotoTakerSetup> CREATOR = new Parcelable.Creator<PhotoTakerSetup>() {
		public PhotoTakerSetup createFromParcel(Parcel in) {
			return new PhotoTakerSetup(in);
		}

		public PhotoTakerSetup[] newArray(int size) {
			return new PhotoTakerSetup[size];
		}
	};
}
