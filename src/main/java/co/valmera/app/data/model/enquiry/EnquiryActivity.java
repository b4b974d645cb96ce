/*
 * Holds an enquiry follow-up that can be parcelled: the constructor takes only the type and end
 * time, and the creator fills id, type and end time back in the order writeToParcel wrote them.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

/** A follow-up on an enquiry: its type (call, demo, counselling, visit) and end time. */
public class EnquiryActivity implements Parcelable {
    /**
     * id has no setter; the constructor leaves it 0, and within this class only createFromParcel
     * assigns it.
     */
    private int id;
    private String type;
    private String endTime;

    public EnquiryActivity(String type, String endTime) {
        this.type = type;
        this.endTime = endTime;
    }

    public int getId() { return id; }

    public String getType() { return type; }

    public String getEndTime() { return endTime; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(type);
        out.writeString(endTime);
    }

    public static final Creator<EnquiryActivity> CREATOR = new Creator<EnquiryActivity>() {
        @Override
        public EnquiryActivity createFromParcel(Parcel in) {
            // Starts from an empty instance because the constructor has no id parameter.
            EnquiryActivity activity = new EnquiryActivity(null, null);
            activity.id = in.readInt();
            activity.type = in.readString();
            activity.endTime = in.readString();
            return activity;
        }

        @Override
        public EnquiryActivity[] newArray(int size) { return new EnquiryActivity[size]; }
    };
}
