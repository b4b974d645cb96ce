/*
 * Declares a presenter for a NotificationSettingsView that reads and changes email, SMS and
 * group-study flags, reads the push flag and a user count, and removes the device.
 */
package app.settings

import mvp.MvpPresenter

interface NotificationSettingsPresenter<V: NotificationSettingsView> :MvpPresenter<V>{
    fun updateGroupStudySettings(enabled: Boolean)

    fun getUserCount(): Int

    fun isPushEnabled(): Boolean

    fun isSmsEnabled(): Boolean

    fun updateSmsSettings(enabled: Boolean)

    fun updateEmailSettings(enabled: Boolean)

    fun isEmailEnabled(): Boolean

    fun isGroupStudyEnabled(): Boolean

    fun setGroupStudyEnabled(enabled: Boolean)

    fun setSmsEnabled(enabled: Boolean)

    fun removeDevice()

}
