/*
 * Parcelable that carries no state: writeToParcel writes nothing and CREATOR returns a new empty
 * instance each time, which leaves only equality of type between the original and the copy.
 */
package com.mivorio.dev881393.app1053876;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	private AudioItem() {
	}

	AudioItem(byte b) {
		this();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<AudioItem> CREATOR
			= new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel source) {
			return new AudioItem((byte) 0);
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
