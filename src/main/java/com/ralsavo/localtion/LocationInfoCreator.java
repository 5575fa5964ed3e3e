/*
 * Rebuilds LocationInfo objects from a Parcel and allocates typed arrays, acting as
 * LocationInfo.CREATOR.
 */
package com.ralsavo.localtion;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationInfoCreator implements Parcelable.Creator {

  @Override
  public final Object[] newArray(int size) {
    return new LocationInfo[size];
  }

  @Override
  public final Object createFromParcel(Parcel source) {
    return new LocationInfo(source);
  }
}
