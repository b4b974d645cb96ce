/*
 * Holds a sign-up country (id, name, dial code) that can be parcelled; createFromParcel passes
 * readInt and then two readString calls straight into the constructor, relying on Java's
 * left-to-right argument evaluation to match the write order.
 */
package co.valmera.app.data.model.login_signup_otp;

import android.os.Parcel;
import android.os.Parcelable;

/** A country a contact can sign up from. */
public class Country implements Parcelable {
    private final int id;
    private final String name;
    private final String dialCode;

    public Country(int id, String name, String dialCode) {
        this.id = id;
        this.name = name;
        this.dialCode = dialCode;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDialCode() { return dialCode; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order id, name, dialCode is the read order in CREATOR, so change both
        // together.
        out.writeInt(id);
        out.writeString(name);
        out.writeString(dialCode);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) { return new Country(in.readInt(), in.readString(), in.readString()); }

        @Override
        public Country[] newArray(int size) { return new Country[size]; }
    };
}
