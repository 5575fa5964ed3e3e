/*
 * Rebuilds a LocalPushBean from a Parcel through the bean's Parcel constructor, and allocates
 * null-filled arrays.
 */
package com.ralsavo.component.push.localpush

import android.os.Parcel
import android.os.Parcelable

class LocalPushBeanCreator
    : Parcelable.Creator<LocalPushBean> {

    override fun createFromParcel(source: Parcel): LocalPushBean {
        return LocalPushBean(source)
    }

    override fun newArray(size: Int): Array<LocalPushBean?> {
        return arrayOfNulls(size)
    }
}
