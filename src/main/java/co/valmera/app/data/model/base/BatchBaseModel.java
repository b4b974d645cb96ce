/*
 * Holds a batch's code and name so it can pass between Android components as a Parcel; the creator
 * rebuilds it by reading the two strings back in the order they were written.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/** A batch (class group) by its code and name. */
public class BatchBaseModel implements Parcelable {
    private final String batchCode;
    private final String name;

    public BatchBaseModel(String batchCode, String name) {
        this.batchCode = batchCode;
        this.name = name;
    }

    public String getBatchCode() { return batchCode; }

    public String getName() { return name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads the code first and then the name, so this write order must match
        // it; writeString keeps nulls.
        out.writeString(batchCode);
        out.writeString(name);
    }

    public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel in) { return new BatchBaseModel(in.readString(), in.readString()); }

        @Override
        public BatchBaseModel[] newArray(int size) { return new BatchBaseModel[size]; }
    };
}
