/*
 * Keeps email, SMS and group-study notification flags in step between the server and local storage
 * through dataManager. Each update method shows loading, sends a one-field JsonObject with
 * updateNotificationSettings on the io scheduler and handles the reply on the ui scheduler, saving
 * the new flag as a YesNo value only on success. On failure the attempted flag goes into a Bundle
 * under its PARAM key and, for a RetrofitException, is passed with an API name to handleApiError;
 * onRetry maps that name back to the same update call. Every subscription is added to the shared
 * compositeDisposable, and every handler returns early when no view is attached.
 */
package app.settings

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.YesNo
import co.valmera.app.R
import data.DataManager
import com.google.gson.JsonObject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import rx.SchedulerProvider

/**
 * dataManager, schedulerProvider, compositeDisposable, mvpView, isViewAttached and handleApiError
 * are used below but declared in the inherited types; the three constructor arguments are passed
 * straight to BasePresenter.
 */
class NotificationSettingsPresenterImpl<V : NotificationSettingsView> @Inject constructor(dataManager: DataManager,
                                                                                          schedulerProvider: SchedulerProvider,
                                                                                          compositeDisposable: CompositeDisposable) :
        BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), NotificationSettingsPresenter<V> {

    /**
     * Writes the Boolean straight through dataManager with no server request, unlike
     * updateGroupStudySettings; saveGroupStudySetting stores its YesNo value through
     * setGroupStudySetting instead.
     */
    override fun setGroupStudyEnabled(enabled: Boolean) {
        dataManager.setGroupStudyEnabled(enabled)
    }

    /**
     * Returns the Boolean kept by setGroupStudyEnabled, not the YesNo value written by
     * saveGroupStudySetting.
     */
    override fun isGroupStudyEnabled(): Boolean {
        return dataManager.isGroupStudyEnabled()
    }

    override fun setSmsEnabled(enabled: Boolean) {
        dataManager.setSmsEnabled(enabled)
    }

    override fun isEmailEnabled(): Boolean {
        // Any stored value other than YesNo.YES.value, such as the NO value saveEmailSetting
        // writes for false, yields false.
        return dataManager.getEmailSetting() == YesNo.YES.value
    }

    /**
     * The Bundle keys written in the error handlers must match the ones onRetry reads, and
     * the API names must match its when branches.
     */
    companion object {
        /**
         * Retries for this name carry a null Bundle, so its onRetry branch reads no params.
         */
        private const val API_REMOVE_DEVICE = "API_REMOVE_DEVICE"
        private const val API_EMAIL_SETTING = "API_EMAIL_SETTING"
        private const val PARAM_EMAIL_ON = "PARAM_EMAIL_ON"
        private const val PARAM_SMS_ON = "PARAM_SMS_ON"
        private const val API_SMS_SETTING = "API_SMS_SETTING"
        private const val API_GROUP_STUDY_SETTING = "API_GROUP_STUDY_SETTING"
        private const val PARAM_GROUP_STUDY = "PARAM_GROUP_STUDY"

    }


    /**
     * Reads the token on each call, so a retry through onRetry picks up the current token rather
     * than a saved one.
     */
    override fun removeDevice() {
        val deviceToken = dataManager.getDeviceToken()
        // TextUtils.isEmpty is true for both null and "", so no request is sent, and no loading
        // shown, without a device token.
        if (!TextUtils.isEmpty(deviceToken)) {
            mvpView.showLoading()
            dataManager.removeDevice(dataManager.getUserId(), buildDeviceParams(deviceToken, false))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response -> handleRemoveDeviceSuccess(response) },
                            { throwable -> handleRemoveDeviceError(throwable) })
                    .apply { compositeDisposable.add(this) }
        }
    }


    /**
     * For enabled = true this sends {"email": 1}; on success YES is saved and
     * email_settings_updated shown, on failure true goes into the retry Bundle. Local storage
     * changes only after the server call succeeds.
     */
    override fun updateEmailSettings(enabled: Boolean) {
        mvpView.showLoading()
        dataManager.updateNotificationSettings(dataManager.getUserId(), buildEmailRequest(enabled))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> handleEmailUpdateSuccess(enabled, response) },
                        { throwable -> handleEmailUpdateError(enabled, throwable) })
                .apply { compositeDisposable.add(this) }
    }

    /**
     * Reads the Boolean isSmsEnabled store, while a successful SMS update saves through
     * setSmsSetting; the two are separate dataManager calls.
     */
    override fun isSmsEnabled(): Boolean {
        return dataManager.isSmsEnabled()
    }

    /**
     * Only read here: no method sends or saves a push setting.
     */
    override fun isPushEnabled(): Boolean {
        return dataManager.getPushSetting() == YesNo.YES.value
    }

    override fun updateSmsSettings(enabled: Boolean) {
        mvpView.showLoading()
        dataManager.updateNotificationSettings(dataManager.getUserId(), buildSmsRequest(enabled))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> handleSmsUpdateSuccess(enabled, response) },
                        { throwable -> handleSmsUpdateError(enabled, throwable) })
                .apply { compositeDisposable.add(this) }
    }

    override fun getUserCount(): Int {
        return dataManager.userCount
    }

    /**
     * For enabled = false the body is {"isGroupStudyEnabled": 0}; the flow otherwise matches
     * updateEmailSettings.
     */
    override fun updateGroupStudySettings(enabled: Boolean) {
        mvpView.showLoading()
        dataManager.updateNotificationSettings(dataManager.getUserId(), buildGroupStudyRequest(enabled))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> handleGroupStudyUpdateSuccess(enabled, response) },
                        { throwable -> handleGroupStudyUpdateError(enabled, throwable) })
                .apply { compositeDisposable.add(this) }
    }

    private fun handleEmailUpdateSuccess(enabled: Boolean, model: BaseResponseModel) {
        // If the view was detached before the reply, this returns before saving, so a change the
        // server accepted is not stored locally.
        if (!isViewAttached) return
        mvpView.hideLoading()

        // save email preference.
        saveEmailSetting(enabled)
        mvpView.showMessage(R.string.email_settings_updated)
    }

    /**
     * The error message is shown for every failure, but only a RetrofitException reaches
     * handleApiError and thus a possible retry; other throwables end here.
     */
    private fun handleEmailUpdateError(enabled: Boolean, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showEmailSettingError()
        // The attempted value is kept in the Bundle so onRetry can resend the same choice.
        val requestParams = Bundle()
        requestParams.putBoolean(PARAM_EMAIL_ON, enabled)
        if (throwable is RetrofitException) {
            handleApiError(throwable, requestParams, API_EMAIL_SETTING)
        }
    }

    private fun handleSmsUpdateSuccess(enabled: Boolean, model: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        saveSmsSetting(enabled)
        mvpView.showMessage(R.string.sms_settings_updated)
    }

    private fun handleSmsUpdateError(enabled: Boolean, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showSmsSettingError()
        val requestParams = Bundle()
        requestParams.putBoolean(PARAM_SMS_ON, enabled)
        if (throwable is RetrofitException) {
            handleApiError(throwable, requestParams, API_SMS_SETTING)
        }
    }

    private fun handleGroupStudyUpdateSuccess(enabled: Boolean, model: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        saveGroupStudySetting(enabled)
        mvpView.showMessage(R.string.settings_updated)
    }

    private fun handleGroupStudyUpdateError(enabled: Boolean, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showGroupStudyError()
        val requestParams = Bundle()
        requestParams.putBoolean(PARAM_GROUP_STUDY, enabled)
        if (throwable is RetrofitException) {
            handleApiError(throwable, requestParams, API_GROUP_STUDY_SETTING)
        }
    }

    /**
     * As in the other success handlers, the response model is ignored; any emitted value counts as
     * success.
     */
    private fun handleRemoveDeviceSuccess(model: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showDeviceRemoved()
    }

    /**
     * No Bundle is built, since removeDevice takes no arguments and re-reads the token when
     * retried.
     */
    private fun handleRemoveDeviceError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (throwable is RetrofitException) {
            handleApiError(throwable, null, API_REMOVE_DEVICE)
        }
    }

    /**
     * Stores YesNo.YES.value or YesNo.NO.value, the form isEmailEnabled compares against.
     */
    fun saveEmailSetting(enabled: Boolean) {
        if (enabled) dataManager.setEmailSetting(YesNo.YES.value)
        else dataManager.setEmailSetting(YesNo.NO.value)
    }

    fun saveGroupStudySetting(enabled: Boolean) {
        if (enabled) dataManager.setGroupStudySetting(YesNo.YES.value)
        else dataManager.setGroupStudySetting(YesNo.NO.value)
    }

    fun saveSmsSetting(enabled: Boolean) {
        if (enabled) dataManager.setSmsSetting(YesNo.YES.value)
        else dataManager.setSmsSetting(YesNo.NO.value)
    }

    /**
     * A null apiName or an unknown name does nothing. The three settings branches use params!!,
     * relying on their error handlers always supplying a Bundle; a missing key reads as false.
     * Example: an SMS update with false fails, then onRetry(bundle, API_SMS_SETTING) calls
     * updateSmsSettings(false).
     */
    override fun onRetry(params: Bundle?, apiName: String?) {
        apiName?.apply {
            when (this) {
                API_EMAIL_SETTING -> {
                    updateEmailSettings(params!!.getBoolean(PARAM_EMAIL_ON))
                }
                API_SMS_SETTING -> {
                    updateSmsSettings(params!!.getBoolean(PARAM_SMS_ON))
                }
                API_GROUP_STUDY_SETTING -> {
                    updateGroupStudySettings(params!!.getBoolean(PARAM_GROUP_STUDY))
                }
                API_REMOVE_DEVICE -> {
                    removeDevice()
                }
                else -> { // no action
                }
            }
        }
    }

    /**
     * Encodes the flag as 1 or 0 rather than a JSON boolean; buildGroupStudyRequest and
     * buildSmsRequest use the same shape under their own keys.
     */
    fun buildEmailRequest(enabled: Boolean): JsonObject {
        val requestParams = JsonObject()
        requestParams.addProperty("email", if (enabled) 1 else 0)
        return requestParams
    }

    fun buildGroupStudyRequest(enabled: Boolean): JsonObject {
        val requestParams = JsonObject()
        requestParams.addProperty("isGroupStudyEnabled", if (enabled) 1 else 0)
        return requestParams
    }

    fun buildSmsRequest(enabled: Boolean): JsonObject {
        val requestParams = JsonObject()
        requestParams.addProperty("sms", if (enabled) 1 else 0)
        return requestParams
    }
}
