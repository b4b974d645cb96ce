package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

/** A follow-up on an enquiry: its type (call, demo, counselling, visit), end time and status. */
public class EnquiryActivity implements Parcelable {
    private int id;
    private String type;
    private String endTime;
    private String status;

    public EnquiryActivity(String type, String endTime) {
        this.type = type;
        this.endTime = endTime;
    }

    public int getId() { return id; }

    public String getType() { return type; }

    public String getEndTime() { return endTime; }

    public String getStatus() { return status; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(type);
        out.writeString(endTime);
        out.writeString(status);
    }

    public static final Creator<EnquiryActivity> CREATOR = new Creator<EnquiryActivity>() {
        @Override
        public EnquiryActivity createFromParcel(Parcel in) {
            EnquiryActivity activity = new EnquiryActivity(null, null);
            activity.id = in.readInt();
            activity.type = in.readString();
            activity.endTime = in.readString();
            activity.status = in.readString();
            return activity;
        }

        @Override
        public EnquiryActivity[] newArray(int size) { return new EnquiryActivity[size]; }
    };
}
