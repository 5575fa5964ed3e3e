/*
 * Parcelable creator that rebuilds a UidWrapper through its Parcel constructor and allocates
 * UidWrapper arrays of the requested size.
 */
package sg.bigo.sdk.push;

import android.os.Parcel;
import android.os.Parcelable;

final class UidWrapperCreator implements Parcelable.Creator {
	@Override
	public final UidWrapper[] newArray(int i) {
		return new UidWrapper[i];
	}

	@Override
	public final UidWrapper createFromParcel(Parcel parcel) {
		return new UidWrapper(parcel);
	}
}
