/*
 * The three outcomes of a login verification: an access token, data needed for sign-up, or an
 * optional message.
 */
package login.flow

import co.valmera.app.ui.common.loginV2.RegistrationData

sealed class LoginResult {

    class Authenticated(val accessToken: String) : LoginResult()

    class RegistrationRequired(val registrationData: RegistrationData) : LoginResult()

    class MessageResult(val message: String?) : LoginResult()
}
