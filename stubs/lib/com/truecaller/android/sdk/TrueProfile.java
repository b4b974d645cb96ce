// Stand-in for Truecaller's SDK profile (a sign-in service; its SDK is served by no registry):
// the verified profile that the Truecaller app hands to the login screen. Only what the app reads.
package com.truecaller.android.sdk;

import java.io.Serializable;

public class TrueProfile implements Serializable {
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String countryCode;
    public String email;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
