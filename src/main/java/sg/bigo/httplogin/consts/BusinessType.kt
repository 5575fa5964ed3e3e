/*
 * Lists the business operations with integer codes and makes them Parcelable by writing only that
 * code, so a BusinessType can travel in an Intent or Bundle.
 */
package sg.bigo.httplogin.consts

import android.os.Parcel
import android.os.Parcelable

enum class BusinessType(val value: Int) : Parcelable {
    Register(value = 1),
    Login(value = 2),
    ForgetPasswd(value = 3),
    ChangePasswd(value = 4),
    BindPhone(value = 5),
    ChangePhone(value = 6),
    VerifyPhone(value = 7),
    ChangeDevice(value = 8),
    DeleteUser(value = 9);

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BusinessType> {
        override fun createFromParcel(parcel: Parcel): BusinessType {
            val value = parcel.readInt()
            // Looks the constant up by its code; a code that no constant holds makes first() throw
            // NoSuchElementException.
            return values().first { it.value == value }
        }

        override fun newArray(size: Int): Array<BusinessType?> = arrayOfNulls(size)
    }

}
