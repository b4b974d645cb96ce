package co.valmera.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import rebus.permissionutils.PermissionEnum

/**
 * What a view model asks of the screen it serves: loading and messages, error reports with retry,
 * the signed-in user's details and roles, navigation. Every member does nothing by default, so a
 * host without a screen (a service) can run a view model's work.
 */
interface BaseView {
    sealed class Action {
        sealed class SessionAction : Action() {
            /** The last user's data was dropped: the screen drops what it cached for them. */
            class ClearSessionCallback : SessionAction()
        }
    }

    fun attachViewModel(viewModel: ViewModel) {}
    fun postAction(action: Action) {}
    fun showLoading(show: Boolean) {}
    fun showToastMessage(message: String?) {}
    fun showErrorCode(errorCode: Int?) {}
    fun showErrorMessage(errorMsg: String?) {}
    fun handleError(e: RetrofitException?, bundle: Bundle?, apiName: String?) {}
    fun handleApiError(e: RetrofitException?, bundle: Bundle?, apiName: String?) {}
    fun handleForceUpdateError(e: RetrofitException?, bundle: Bundle?, apiName: String?) {}
    fun clearCache() {}
    fun saveUserLoginDetails(details: UserLoginDetails?) {}
    fun saveTutorDetails(details: TutorLoginDetails?) {}
    fun saveStudentDetails(details: StudentLoginDetails?) {}
    fun saveParentDetails(details: ParentLoginDetails?) {}
    fun saveGuestDetails(details: GuestLoginDetails?) {}
    fun saveOrganizationDetails(details: OrganizationDetails?) {}
    fun getOrganizationDetails(): OrganizationDetails? = null
    fun getStoredOrganizationDetails(): OrganizationDetails? = null
    fun getCurrentUser(): UserBaseModel? = null
    fun hasOfflineAccess() = false
    fun isTutor() = false
    fun isStudent() = false
    fun isParent() = false
    fun isGuest() = false
    fun isAdmin() = false
    fun isSubAdmin() = false
    fun logout() {}
    fun navigateTo(position: Int?, courseId: String?, batchId: String?, url: String?, title: String?) {}
    fun setRefreshing(show: Boolean) {}
    fun refreshMenu() {}
    fun toPermissionList(vararg permissions: String?): MutableList<PermissionEnum?>? = null
    fun toPermissionArray(vararg permissions: String?): Array<out PermissionEnum?>? = null
}
