/*
 * Declares typed accessors for app-wide values such as session tokens, user and organisation
 * details, counters and screen choices, each read or written separately. Callers pair reads with
 * writes by name, though not always by a shared prefix, and several setters have no getter here.
 * Every String and object getter returns a nullable type, so callers must handle unset values,
 * while Int, Float and Boolean getters return non-null values, as do most Long ones.
 */
package app.prefs

import co.valmera.app.data.model.antmedia.StudentPollResultsModel
import co.valmera.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.AppConstants.ActionListener

interface AppPreferences {

    fun getIsLoggedIn(): Boolean
    /**
     * Nullable, so callers must handle a missing token, while setAuthToken only accepts a non-null
     * value.
     */
    fun getAuthToken(): String?
    fun setUserId(id: Int)
    /**
     * Returns a non-null Int, so an unset id must come back as some number rather than null.
     */
    fun getUserId(): Int
    fun setIsWebTriggered(value: Boolean)
    fun setIsLoggedIn(value: Boolean)
    fun setAuthToken(token: String)
    fun setSelectedTabIndex(index: Int)
    /**
     * Reads a count through a caller-supplied key instead of a fixed accessor, so the key string
     * is the only link between writer and reader; no setter here takes such a key for counts.
     */
    fun getCountForKey(key: String): Int
    fun setMediaType(type: Int)
    /**
     * Paired with retrievePollResult, which returns StudentPollResultsModel? under a different
     * verb, so a search for a get and set pair misses these two.
     */
    fun trackPollResults(data: StudentPollResultsModel)
    fun setHelpVideos(helpVideos: ArrayList<HelpVideoData>)
    fun setIsGuest(value: Boolean)
    fun setVideoCount(videoCount: Int)
    fun getAppVersionCode(): Int
    fun getIsGuest(): Boolean
    fun setRefreshToken(refreshToken: String)
    fun setDeviceToken(token: String)
    fun setQuizScore(quizScore: Int)
    fun setAutoPlay(autoPlay: Boolean)
    fun getPageNumber(): Int
    fun setTotalPages(totalPages: Int)
    fun getTotalPages(): Int
    fun getSelectedTabIndex(): Int
    fun setUserName(name: String)
    fun setPageNumber(pageNumber: Int)
    fun setCurrentCountPoll(count: Int)
    fun setUserEmail(email: String)
    /**
     * Takes no arguments and returns nothing; which stored values it resets is not stated by this
     * declaration.
     */
    fun clearSession()
    fun setUserRole(role: String)
    fun setSelectedOptionId(optionId: Int)
    fun getRefreshToken(): String?
    fun getMediaType(): Int
    fun getQuizScore(): Int
    fun setOrgName(orgName: String)
    fun setLastUpdateTime(value: Long)
    /**
     * No setter for this state is declared here, so it can only be read through this interface.
     */
    fun getOverviewState(): GetOverviewModel.States?
    fun getVideoCount(): Int
    fun setOwnerId(ownerId: Int)
    fun setAppVersionCode(versionCode: Int)
    fun getCurrentCountPoll(): Int
    fun getSelectedOptionId(): Int
    fun setProfileUrl(url: String)
    fun setPackageName(name: String)
    fun getOwnerId(): Int
    fun getDeviceToken(): String?
    fun setMinSessionSyncGap(gap: Int)
    fun getIsWebTriggered(): Boolean
    fun setCountryCode(code: String)
    fun getUserName(): String?
    fun getUserEmail(): String?
    fun getIsAutoPlay(): Boolean
    fun setCurrentStep(step: String)
    fun getUserType(): String?
    fun setStudentCount(count: Int)
    fun setNameFilter(name: String)
    fun setBatchCount(count: Int)
    fun getOrgId(): String?
    fun getMinSessionSyncGapOrDefault(): Int
    fun isProfileComplete(): Boolean
    fun getStudentCount(): Int
    fun setTutorId(tutorId: Int)
    fun setParentId(parentId: Int)
    fun getOrgName(): String?
    fun getBatchCount(): Int
    fun getTutorId(): Int
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun setPollQuestion(question: String)
    fun isDeletionOtpReceived(): Boolean
    fun setCourseCount(count: Int)
    fun getProfileUrl(): String?
    fun getParentId(): Int
    fun setFragmentTag(tag: String)
    /**
     * This and setPlaybackSpeed are the only Float pair; the getter returns a non-null Float.
     */
    fun getPlaybackSpeed(): Float
    fun getTokenType(): String?
    fun setTokenWithExpiry(token: String, expiry: Int)
    fun setSubdomain(subdomain: String)
    fun setUnreadCount(count: Int)
    fun setNotificationCount(count: Int)
    fun setTimeZone(tz: String)
    fun getPackageName(): String?
    fun setSignupType(type: Int)
    fun setProfileCompletionStatus(status: Boolean)
    fun setLoginCount(count: Int)
    /**
     * Uses the concrete HashSet type in both directions, so callers holding another Set must
     * convert it before calling setSelectedIds.
     */
    fun getSelectedIds(): HashSet<String>?
    fun setCourseId(courseId: Int)
    fun getCountryCode(): String?
    fun setTestCount(count: Int)
    fun getCurrentStep(): String?
    fun setDeviceName(deviceName: String)
    fun setTokenType(type: String)
    /**
     * Accepts null, as setLastLoginTime does, and getLastSessionSyncTime returns Long?, so the
     * types allow an absent time both in and out.
     */
    fun setLastSessionSyncTime(time: Long?)
    fun setLanguage(language: String)
    fun getNameFilter(): String?
    fun getCourseCount(): Int
    fun setRatingCount(count: Int)
    fun getUnreadCount(): Int
    fun getPollQuestion(): String?
    fun getFragmentTag(): String?
    fun setOrgCode(code: String)
    fun setAppOpenCount(count: Int)
    fun getSubdomain(): String?
    fun setDetailsSubmitted(submitted: Boolean)
    fun getNotificationCount(): Int
    fun getSignupType(): Int
    fun getTimeZone(): String?
    fun setPrimaryColor(color: Int)
    fun setPushToken(token: String)
    fun setIsEmailVerified(isVerified: Boolean)
    fun getDeviceName(): String?
    fun setGroupCount(count: Int)
    /**
     * Card types are addressed by an Int position and written through setCardType(position, type);
     * the position is the only key that links the two calls.
     */
    fun getCardType(position: Int): Int
    fun setCardCount(count: Int)
    fun getLoginCount(): Int
    fun getLanguage(): String?
    fun getCourseId(): Int
    fun getOrgCode(): String?
    fun setConversationCount(count: Int)
    /**
     * Pairs with setTokenExpiry(Long), while setTokenWithExpiry takes its expiry as an Int, so
     * values passed that way must fit in Int range.
     */
    fun getTokenExpiry(): Long
    fun isDetailsSubmitted(): Boolean
    fun setPendingPaymentCount(count: Int)
    fun setAttendanceCount(count: Int)
    fun getIdNameMap(): Map<Long, String>?
    fun getPushToken(): String?
    fun getUserRole(): String?
    fun setEnquiryCount(count: Int)
    /**
     * Read back through getOrganisationSettings, whose name does not mirror this setter's.
     */
    fun setOrgSettingsResponse(settings: OrgSettingsResponse)
    fun getOrgLogoUrl(): String?
    fun getLastSyncTime(): Long?
    fun setShouldDeleteEmail(status: Boolean)
    fun getTestCount(): Int
    fun getAppLink(): String?
    fun setTrialDays(days: Int)
    fun getRatingCount(): Int
    fun getAppOpenCount(): Int
    fun getOrgEmail(): String?
    fun retrievePollResult(): StudentPollResultsModel?
    fun getPrimaryColor(): Int
    fun getGroupCount(): Int
    fun setOrgLogoUrl(url: String)
    fun getSupportNumber(): String?
    fun getCardCount(): Int
    fun getCurrency(): String?
    fun setPreferencesNeedFlush(flush: Boolean)
    fun setDeletionOtpReceived(received: Boolean)
    fun setTokenExpiry(expiry: Long)
    fun setStoreCount(count: Int)
    fun setLiveClassCount(count: Int)
    fun getReferralCode(): String?
    fun setIsFirstLaunch(value: Boolean)
    fun getConversationCount(): Int
    fun setAppLink(link: String)
    fun setAssignmentCount(count: Int)
    fun setDocumentCount(count: Int)
    fun setPlaybackSpeed(speed: Float)
    fun setOrgEmail(email: String)
    fun setIsNotificationEnabled(value: Boolean)
    fun setVideoQuality(quality: Int)
    fun getIsEmailVerified(): Boolean
    fun getShouldDeleteEmail(): Boolean
    fun getPendingPaymentCount(): Int
    /**
     * Reads the flag written by setPreferencesNeedFlush; the two names differ by one letter, Need
     * and Needs.
     */
    fun getPreferencesNeedsFlush(): Boolean
    /**
     * Takes the date as a String supplied by the caller, and getAppUtm returns only the UtmModel?,
     * with no accessor for that date.
     */
    fun setAppUtm(model: UtmModel, currentDate: String)
    fun setCardsResponse(cards: FetchCardsResponseModel)
    fun setSupportNumber(number: String)
    fun setCurrency(currency: String)
    fun setReferralCode(code: String)
    fun getFeatureFlags(): Map<String, Boolean>?
    fun getIsFirstLaunch(): Boolean
    fun getAppVersionName(): String?
    fun getAttendanceCount(): Int
    fun getEnquiryCount(): Int
    fun setIdNameMap(map: Map<Long, String>)
    fun setCardType(position: Int, type: Int)
    fun getTrialDays(): Int
    fun getStoreCount(): Int
    fun setFreeTestCount(count: Int)
    fun getLiveClassCount(): Int
    fun getAssignmentCount(): Int
    fun getDocumentCount(): Int
    fun setReviewCount(count: Int)
    fun setSelectedIds(selectedIds: HashSet<String>)
    fun getTutorName(): String?
    fun getLastUpdateTime(): Long
    fun setAppVersionName(versionName: String)
    fun setTutorName(name: String)
    fun getVideoQuality(): Int
    fun getFreeTestCount(): Int
    fun setParentName(name: String)
    fun getReviewCount(): Int
    fun getParentName(): String?
    fun setStudentName(name: String)
    fun getStudentName(): String?
    fun setBatchName(name: String)
    fun setCourseName(name: String)
    fun getInstallTime(): Long
    fun getBatchName(): String?
    fun setWebsiteUrl(url: String)
    fun getSessionCount(): Int
    fun getLastSessionSyncTime(): Long?
    fun setSessionCount(count: Int)
    fun setFeeCount(count: Int)
    fun getCourseName(): String?
    fun setContactEmail(email: String)
    fun setDoubtCount(count: Int)
    fun getFeeCount(): Int
    fun getWebsiteUrl(): String?
    fun getContactEmail(): String?
    fun setOrgDescription(description: String)
    fun setQuizCount(count: Int)
    fun getOrgDescription(): String?
    fun getSignupSource(): String?
    fun setSignupSource(source: String)
    fun setMobileNumber(number: String)
    /**
     * Takes three values in one call alongside the separate setUserName, setUserEmail and
     * setMobileNumber; this declaration does not say whether it goes through them.
     */
    fun setUserDetails(name: String, email: String, mobile: String)
    fun setIsOnboardingDone(value: Boolean)
    fun getMobileNumber(): String?
    fun getDoubtCount(): Int
    /**
     * A generic write by key with no typed getter counterpart here; keys are plain strings with no
     * declared set of valid values.
     */
    fun setStringValue(key: String, value: String)
    fun setLectureCount(count: Int)
    fun getAppTheme(): String?
    fun getQuizCount(): Int
    fun setAppTheme(theme: String)
    fun setGuestToken(token: String)
    fun setInstallTime(time: Long)
    fun setAnalyticsId(id: String)
    fun setHomeworkCount(count: Int)
    fun setAnnouncementCount(count: Int)
    fun getGuestToken(): String?
    fun setPostCount(count: Int)
    fun getIsNotificationEnabled(): Boolean
    fun getAnalyticsId(): String?
    fun setEventCount(count: Int)
    fun setDeepLink(link: String)
    fun getOrganisationSettings(): OrgSettingsResponse?
    fun setIsDarkMode(value: Boolean)
    fun getDeepLink(): String?
    fun getLectureCount(): Int
    fun setMessageCount(count: Int)
    fun setBannerUrl(url: String)
    /**
     * Keyed by courseId as a String, although setCourseId and getCourseId use Int, and no getter
     * here reads this per-course flag back.
     */
    fun setDownloadEnabledForBatches(courseId: String, enable: Boolean)
    /**
     * Registers a callback object rather than storing a value, and no getter or remover for it is
     * declared.
     */
    fun setActionListener(listener: ActionListener)
    fun setLeadCount(count: Int)
    fun getHomeworkCount(): Int
    fun setLastLoginTime(time: Long?)
    fun getIsOnboardingDone(): Boolean
    fun getAnnouncementCount(): Int
    fun getPostCount(): Int
    fun getIsDarkMode(): Boolean
    fun setFolderCount(count: Int)
    fun getAppUtm(): UtmModel?
    fun setCity(city: String)
    fun getEventCount(): Int
    fun getBannerUrl(): String?
    fun getCity(): String?
    fun setStateName(state: String)
    fun getMessageCount(): Int
    fun setGrade(grade: String)
    fun getLeadCount(): Int
    /**
     * Takes a non-null map, while getFeatureFlags returns Map<String, Boolean>?, so readers must
     * still handle null.
     */
    fun setFeatureFlags(flags: Map<String, Boolean>)
    fun getStateName(): String?
    fun setIsTutorialShown(value: Boolean)
    fun getGrade(): String?
    fun setSchoolName(name: String)
    fun getCardsResponse(): FetchCardsResponseModel?
    fun setIsChatEnabled(value: Boolean)
    fun setBoardName(name: String)
    fun setTestSeriesCount(count: Int)
    fun getSchoolName(): String?
    fun setExamName(name: String)
    fun getFolderCount(): Int
    fun setTargetYear(year: String)
    fun setOfflineVideoCount(count: Int)
    fun getTestSeriesCount(): Int
    fun setLastScreen(screen: String)
    fun setRecordingCount(count: Int)
    fun getOfflineVideoCount(): Int
    /**
     * This setter and the next two have no getter declared in this interface.
     */
    fun setSelectedFilter(filter: String)
    fun setSelectedCategoryId(categoryId: Int)
    fun setSortOrder(order: String)
    /**
     * Returns a non-null Boolean, so a flag that was never set must still read as true or false.
     */
    fun getIsChatEnabled(): Boolean
}
