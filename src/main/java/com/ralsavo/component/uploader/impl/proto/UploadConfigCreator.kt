/*
 * Parcelable factory behind UploadConfig.CREATOR. It rebuilds an instance through UploadConfig's
 * Parcel constructor and allocates null-filled arrays.
 */
package com.ralsavo.component.uploader.impl.proto

import android.os.Parcel
import android.os.Parcelable

class UploadConfigCreator : Parcelable.Creator<UploadConfig> {
    override fun createFromParcel(source: Parcel): UploadConfig {
        return UploadConfig(source)
    }

    override fun newArray(size: Int): Array<UploadConfig?> {
        return arrayOfNulls<UploadConfig>(size)
    }


}
