/*
 * Adds per-setting error callbacks and a device-removed notice to MvpView.
 */
package app.settings

import mvp.MvpView

interface NotificationSettingsView : MvpView {

    fun showEmailSettingError()

    fun showSmsSettingError()

    fun showGroupStudyError()

    fun showDeviceRemoved()
}
