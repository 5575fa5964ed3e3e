/*
 * Parcel creator for Token: reads one from a parcel or makes null-filled arrays.
 */
package com.ralsavo.component.account

import android.os.Parcel
import android.os.Parcelable

class TokenCreator : Parcelable.Creator<Token> {
    override fun createFromParcel(source: Parcel): Token = Token(source)

    override fun newArray(size: Int): Array<Token?> = arrayOfNulls(size)
}
