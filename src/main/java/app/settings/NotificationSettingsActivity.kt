/*
 * Shows three notification switches and a remove-device button, each forwarding to the presenter.
 * The presenter reports results back through the show methods as toasts. It is attached before the
 * switches are read, since their start states come from it.
 */
package app.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import core.AppGraph
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Email, SMS and group-study switches saved through the backend, and removing this device. */
class NotificationSettingsActivity : BaseActivity(), NotificationSettingsView {
    private val presenter: NotificationSettingsPresenter<NotificationSettingsView> =
        AppGraph.getInstance().let { NotificationSettingsPresenterImpl(it.dataManager, it.schedulerProvider, CompositeDisposable()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        presenter.onAttach(this)
        setSwitch(R.id.swEmail, presenter.isEmailEnabled()) { presenter.updateEmailSettings(it) }
        setSwitch(R.id.swSms, presenter.isSmsEnabled()) { presenter.updateSmsSettings(it) }
        setSwitch(R.id.swGroupStudy, presenter.isGroupStudyEnabled()) { presenter.updateGroupStudySettings(it) }
        findViewById<View>(R.id.btnRemoveDevice).setOnClickListener { presenter.removeDevice() }
    }

    private fun setSwitch(id: Int, checked: Boolean, update: (Boolean) -> Unit) {
        findViewById<CompoundButton>(id).apply {
            // Set before the listener is attached, so showing the stored state does not send an
            // update back.
            isChecked = checked
            setOnCheckedChangeListener { _, on -> update(on) }
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Each result shows one fixed string resource through showToast.
     */
    override fun showEmailSettingError() = showToast(R.string.email_settings_error)

    override fun showSmsSettingError() = showToast(R.string.sms_settings_error)

    override fun showGroupStudyError() = showToast(R.string.group_study_error)

    override fun showDeviceRemoved() = showToast(R.string.device_removed)
}
