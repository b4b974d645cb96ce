/*
 * Groups fixed values the app sends or stores. Each enum pairs a constant with a string or an int,
 * and ActionListener is a callback with one method.
 */
package co.valmera.app.utils

object AppConstants {

    enum class UserType(val value: String) { TUTOR("tutor"), STUDENT("student"), PARENT("parent"), GUEST("guest") }

    enum class SignupSource(val value: String) { DEFAULT("default"), TRUECALLER("truecaller") }

    enum class YesNo(val value: String) { YES("YES"), NO("NO") }

    /** A listener for a one-off action. */
    interface ActionListener {
        fun onAction()
    }

    enum class LoginMode(val type: Int) { MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1) }

    /**
     * YesNoOption stores answers as ints, with NO as 0 and YES as 1, while YesNo stores them as
     * the strings "YES" and "NO".
     */
    enum class YesNoOption(val value: Int) { NO(0), YES(1) }

    enum class GetBatchListReq(val value: String) { CAN_MANAGE_STUDENTS("canManageStudents") }

    enum class OtpEvent(val eventType: String) { LOGIN_EVENT("LOGIN") }

    enum class BankDetailKey(val value: String) { IFSC_CODE("ifscCode") }
}
