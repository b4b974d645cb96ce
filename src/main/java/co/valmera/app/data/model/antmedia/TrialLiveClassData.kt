/*
 * Carries a trial-class request through a Parcel by writing and reading both nullable ids in one
 * fixed order.
 */
package co.valmera.app.data.model.antmedia

import android.os.Parcel
import android.os.Parcelable

/** A request to join a trial class (carried to the home as OPEN_TRIAL_CLASS_REQUEST). */
class TrialLiveClassData(val sessionId: Long?, val courseId: Int?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue keeps nulls, so a missing id survives the round trip; createFromParcel must
        // read these in this same order.
        dest.writeValue(sessionId)
        dest.writeValue(courseId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrialLiveClassData> {
            override fun createFromParcel(source: Parcel) =
                TrialLiveClassData(source.readValue(null) as Long?, source.readValue(null) as Int?)

            override fun newArray(size: Int) = arrayOfNulls<TrialLiveClassData>(size)
        }
    }
}
