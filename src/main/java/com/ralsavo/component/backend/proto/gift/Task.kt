/*
 * Represents one task with its bonus and id, both nullable. It can be parsed from JSON and passed
 * through a Parcel, and its data-class equality drives PendingTask's list comparison.
 */
package com.ralsavo.component.backend.proto.gift

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Task(
    @SerializedName("bonus_flowers")
    val bonusFlowers: Int?,
    @SerializedName("task_id")
    val taskId: Int?,
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel writes them, bonus first, then id; swapping
     * either side would exchange the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps null, so a missing bonus comes back as null, not 0.
        parcel.writeValue(bonusFlowers)
        parcel.writeValue(taskId)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the Parcelable machinery can find it to rebuild tasks and arrays of tasks.
     */
    companion object CREATOR : Parcelable.Creator<Task> {
        override fun createFromParcel(parcel: Parcel): Task = Task(parcel)
        override fun newArray(size: Int): Array<Task?> = arrayOfNulls(size)
    }
}
