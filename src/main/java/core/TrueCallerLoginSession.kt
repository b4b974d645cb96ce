/*
 * Declares the contract that a signed-in home screen's view model fulfils; it has no behaviour of
 * its own. The contract covers reporting errors and acting on retry, applying the user's role and
 * organisation details, answering role queries, navigation, refresh controls and turning strings
 * into permissions. Nearly every reference parameter and return type is nullable, so
 * implementations have to accept null input and callers have to handle null results.
 */
package core

import android.os.Bundle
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
 * A signed-in session as a home's view model runs it: it applies the user's and organisation's
 * details, answers role checks, reports errors for retry and acts on retry or cancel.
 */
interface TrueCallerLoginSession {
    fun showErrorCode(errorCode: Int?)
    fun showErrorMessage(errorMsg: String?)
    fun clearCachedData()
    /**
     * reportApiError, reportForceUpdateError and handleError share one signature: the failed
     * call's RetrofitException, a Bundle and an apiName, each of which may be null.
     */
    fun reportApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?)
    fun reportForceUpdateError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?)
    fun handleError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?)
    /**
     * onRetry and onRetryCancelled take the same bundle and apiName pair as the error methods, but
     * not the exception.
     */
    fun onRetry(bundle: Bundle?, apiName: String?)
    fun onRetryCancelled(bundle: Bundle?, apiName: String?)
    fun applyUserLoginDetails(details: UserLoginDetails?)
    fun applyTutorDetails(details: TutorLoginDetails?)
    fun applyStudentDetails(details: StudentLoginDetails?)
    fun applyParentDetails(details: ParentLoginDetails?)
    fun applyGuestDetails(details: GuestLoginDetails?)
    fun applyOrganizationDetails(organizationDetails: OrganizationDetails?)
    /**
     * getOrganizationDetails and getStoredOrganizationDetails are separate members with the same
     * return type, and either may return null.
     */
    fun getOrganizationDetails(): OrganizationDetails?
    fun getStoredOrganizationDetails(): OrganizationDetails?
    fun getCurrentUser(): UserBaseModel?
    fun hasOfflineAccess(): Boolean
    fun isTutor(): Boolean
    fun isStudent(): Boolean
    fun isParent(): Boolean
    fun isGuest(): Boolean
    fun isAdmin(): Boolean
    fun isSubAdmin(): Boolean
    fun logout()
    /**
     * Every argument is nullable, including the Int position, so a caller can pass only the values
     * that apply to the target.
     */
    fun navigateTo(position: Int?, courseId: String?, batchId: String?, url: String?, title: String?)
    fun setRefreshing(show: Boolean)
    fun refreshMenuItems()
    /**
     * Both conversions accept any number of nullable strings. toPermissionList returns a mutable
     * list and toPermissionArray an array, each nullable and holding nullable PermissionEnum
     * entries.
     */
    fun toPermissionList(vararg permissions: String?): MutableList<PermissionEnum?>?
    fun toPermissionArray(vararg permissions: String?): Array<out PermissionEnum?>?
}
