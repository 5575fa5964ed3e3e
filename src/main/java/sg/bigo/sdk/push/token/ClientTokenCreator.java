/*
 * A Parcelable.Creator that rebuilds a ClientToken through its Parcel constructor and allocates
 * ClientToken arrays of the requested size.
 */
package sg.bigo.sdk.push.token;

import android.os.Parcel;
import android.os.Parcelable;

final class ClientTokenCreator implements Parcelable.Creator {
    ClientTokenCreator() {
    }

    @Override
    public final ClientToken createFromParcel(Parcel in) {
        return new ClientToken(in);
    }

    @Override
    public final ClientToken[] newArray(int size) {
        return new ClientToken[size];
    }
}
