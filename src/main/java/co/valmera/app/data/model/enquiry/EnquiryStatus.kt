/*
 * Maps each backend status value to its label, and parcels a status by its constant name rather
 * than by its value.
 */
package co.valmera.app.data.model.enquiry

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import co.valmera.app.R

enum class EnquiryStatus(val value: String, @StringRes val label: Int) : Parcelable {
    OPEN("open", R.string.enquiry_status_open),
    CONVERTED("converted", R.string.enquiry_status_converted),
    CLOSED("closed", R.string.enquiry_status_closed);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EnquiryStatus> {
            // Reads back the constant name that writeToParcel wrote, e.g. OPEN and not open; a
            // null or unknown name throws instead of giving null.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<EnquiryStatus>(size)
        }
    }
}
