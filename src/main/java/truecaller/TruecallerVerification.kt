package truecaller

import java.io.Serializable

/** A number verified by Truecaller's missed-call or OTP flow, for users without the Truecaller app. */
data class TruecallerVerification(
    val phoneNumber: String,
    val firstName: String?,
    val lastName: String?,
    val accessToken: String?
) : Serializable
