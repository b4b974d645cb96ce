/*
 * Declares the backend's HTTP calls for Retrofit, each annotation giving the method and a path
 * relative to the base URL. Request bodies are Gson JsonObjects the caller builds, and responses
 * map to model classes or raw JsonObjects. fetchSessionToken alone returns a Retrofit Call, which
 * the caller must execute or enqueue. Every other method returns an RxJava Single, which sends its
 * request only when subscribed and emits one parsed body or one error. A @Query argument that is
 * null is left out of the URL, while non-null Int and Boolean arguments are always sent.
 */
package co.valmera.app.data.network

import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel
import co.valmera.app.data.model.base.ActiveSurveyData
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.DataResponse
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.batch.BatchDetailModel
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData
import co.valmera.app.data.model.chat.ConversationIdData
import co.valmera.app.data.model.common.InAppRoadblockResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkData
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.offline.OfflineItemsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.user.SessionTokenData
import co.valmera.app.data.model.user.WebEngageUserDataResponseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.freeresources.ResponseData
import co.valmera.app.data.model.liveClasses.FolderDetailsResponse
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The backend's HTTP API (base URL: the backend_base_url setting). */
interface ApiService {

    /**
     * The caller decides the body's fields; nothing here fixes their names.
     */
    @POST("auth/otp")
    fun generateOtp(@Body body: JsonObject): Single<GenerateOtpResponse>

    /**
     * verifyOtp and verifyTruecaller both yield LoginResponse, so either sign-in path ends in the
     * same result shape.
     */
    @POST("auth/otp/verify")
    fun verifyOtp(@Body body: JsonObject): Single<LoginResponse>

    @POST("auth/truecaller")
    fun verifyTruecaller(@Body body: JsonObject): Single<LoginResponse>

    /**
     * Returns an untyped JsonObject, so callers read and check each field themselves.
     */
    @GET("user/details")
    fun fetchUserDetails(): Single<JsonObject>

    @GET("org/details")
    fun fetchOrgDetails(): Single<OrgDetailsResponse>

    @GET("home/bottom-tabs")
    fun fetchBottomTabs(): Single<BottomTabsResponse>

    /**
     * A null orgCode or versionName drops that parameter from the URL instead of sending an empty
     * value.
     */
    @GET("app/force-update")
    fun checkForceUpdate(@Query("orgCode") orgCode: String?, @Query("versionName") versionName: String?): Single<ForceUpdateModel>

    /**
     * userId, orgId and isInternational are primitives and always sent, as in
     * ?userId=5&orgId=2&isInternational=false; only userType can be dropped, when null.
     */
    @GET("roadblocks")
    fun fetchRoadblocks(@Query("userId") userId: Int, @Query("orgId") orgId: Int, @Query("userType") userType: String?,
                        @Query("isInternational") isInternational: Boolean): Single<InAppRoadblockResponseModel>

    /**
     * onAppStart is passed as a string, and a null leaves it off the request.
     */
    @GET("feedback")
    fun fetchCustomerFeedback(@Query("onAppStart") onAppStart: String?): Single<CustomerFeedbackResponseModel>

    @GET("surveys/active")
    fun fetchActiveSurveys(): Single<DataResponse<ActiveSurveyData>>

    @GET("home/base")
    fun getBaseData(): Single<BaseResponseModel>

    @GET("home/promo-cards")
    fun fetchPromoCards(): Single<DynamicCardCommonResponseModel>

    /**
     * With a null type, the request goes to checkout/gateways with no query at all.
     */
    @GET("checkout/gateways")
    fun fetchGateways(@Query("type") type: String?): Single<DataResponse<GatewaysPayloadData>>

    /**
     * The answer holds the redemption id to check out with, the discount and the amount left to
     * pay.
     */
    @POST("checkout/coupon")
    fun applyCoupon(@Body body: JsonObject): Single<CourseCouponApplyModel>

    /**
     * Retrofit URL-encodes path values, so an orderId containing a slash stays one encoded segment
     * and adds no extra path level.
     */
    @POST("cart/orders/{orderId}")
    fun createCartOrder(@Path("orderId") orderId: String, @Body body: JsonObject): Single<DataResponse<DataCart>>

    @PUT("cart/conversation/{conversationId}")
    fun updateCart(@Path("conversationId") conversationId: String): Single<BaseResponseModel>

    @POST
    fun makePostRequest(@Url url: String): Single<BaseResponseModel>

    @PUT
    fun makePutRequest(@Url url: String): Single<BaseResponseModel>

    @GET
    fun makeGetRequest(@Url url: String): Single<BaseResponseModel>

    @DELETE
    fun makeDeleteRequest(@Url url: String): Single<BaseResponseModel>

    @POST("store/graph")
    fun fetchStoreTabs(@Body body: JsonObject): Single<DataResponse<DeeplinkData>>

    /**
     * There is no request body; selectedCourseId is added only when non-null.
     */
    @POST("forms/{courseId}/submit")
    fun submitForm(@Path("courseId") courseId: String, @Query("selectedCourseId") selectedCourseId: Int?): Single<BaseResponseModel>

    @GET("trial-class/{sessionId}/deeplink")
    fun fetchTrialClassDeeplink(@Path("sessionId") sessionId: Int): Single<DataResponse<TrialClassDeeplinkDataModel>>

    /**
     * courseId is optional, so a null fetches the batch without a course filter.
     */
    @GET("batches/{batchId}")
    fun fetchBatchDetail(@Path("batchId") batchId: String, @Query("courseId") courseId: Int?): Single<BatchDetailModel>

    @GET("chat/conversation-id")
    fun fetchConversationId(): Single<DataResponse<ConversationIdData>>

    /**
     * The returned Call has not run yet. execute() blocks the calling thread and enqueue() runs it
     * in the background, and a Call can run only once, so a repeat needs clone().
     */
    @POST("analytics/session-token")
    fun fetchSessionToken(@Body body: JsonObject): Call<DataResponse<SessionTokenData>>

    /**
     * Each returned datum is a key, a value as a string and a datatype naming how to read that
     * value.
     */
    @GET("user/web-engage")
    fun fetchWebEngageUserData(@Query("event") event: String?): Single<WebEngageUserDataResponseModel>

    @POST("subscriber/update")
    fun updateSubscriber(@Body body: JsonObject): Single<BaseResponseModel>

    @GET("offline/items")
    fun getOfflineItems(): Single<OfflineItemsResponse>

    /**
     * Retrofit rejects a null path value when it builds the request, so orgId must be non-null
     * despite its type.
     */
    @retrofit2.http.GET("orgs/{orgId}/contacts")
    fun loadContacts(@retrofit2.http.Path("orgId") orgId: String?): Single<co.valmera.app.data.model.chat.ChatContactApiModel>

    @retrofit2.http.PUT("users/{userId}/notification-settings")
    fun updateNotificationSettings(@retrofit2.http.Path("userId") userId: Int, @Body body: JsonObject): Single<co.valmera.app.data.model.base.BaseResponseModel>

    /** Registers (active true) or removes this device's token. */
    @POST("users/{userId}/devices")
    fun updateDevice(@retrofit2.http.Path("userId") userId: Int, @Body body: JsonObject): Single<co.valmera.app.data.model.base.BaseResponseModel>

    /**
     * caretakerTutorId is added only when non-null, as are type and mode.
     */
    @retrofit2.http.GET("tutors/{userId}/batches")
    fun getBatchLists(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Query("type") type: String?,
                      @retrofit2.http.Query("mode") mode: String?,
                      @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BatchListModel>

    @POST("tutors/{userId}/students")
    fun addStudent(@retrofit2.http.Path("userId") userId: Int, @Body body: JsonObject): Single<co.valmera.app.data.model.base.BaseResponseModel>

    /**
     * The enquiry calls below share the tutors/{userId}/enquiries/{enquiryId} prefix and take the
     * same optional caretakerTutorId query.
     */
    @retrofit2.http.GET("tutors/{userId}/enquiries/{enquiryId}/activities")
    fun loadEnquiryActivities(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int,
                              @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.enquiry.EnquiryListActivityModel>

    @POST("tutors/{userId}/enquiries/{enquiryId}/activities")
    fun addEnquiryActivity(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int, @Body body: JsonObject,
                           @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BaseResponseModel>

    /**
     * Three path values pick the activity, and the body carries the new status.
     */
    @retrofit2.http.PUT("tutors/{userId}/enquiries/{enquiryId}/activities/{activityId}")
    fun updateEnquiryActivityStatus(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int,
                                    @retrofit2.http.Path("activityId") activityId: Int, @Body body: JsonObject,
                                    @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BaseResponseModel>

    @retrofit2.http.PUT("tutors/{userId}/enquiries/{enquiryId}/status")
    fun updateEnquiryStatus(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int, @Body body: JsonObject,
                            @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BaseResponseModel>

    @retrofit2.http.DELETE("tutors/{userId}/enquiries/{enquiryId}")
    fun deleteEnquiry(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int,
                      @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BaseResponseModel>

    /**
     * Paging is by offset and limit: offset 20, limit 10 asks for the third page of ten. mode is
     * always sent, and parentId, search and sort only when non-null.
     */
    @GET("freetests")
    fun getFreeTests(@Query("parentId") parentId: String?, @Query("mode") mode: String, @Query("offset") offset: Int,
                     @Query("limit") limit: Int, @Query("search") search: String?, @Query("sort") sort: String?): Single<ResponseData>

    /**
     * Both deletes answer with a raw JsonObject, and a null id fails when the request is built.
     */
    @DELETE("freetests/tests/{id}")
    fun deleteFreeTest(@Path("id") id: String?): Single<JsonObject>

    @DELETE("freetests/folders/{id}")
    fun deleteTestFolder(@Path("id") id: String?): Single<JsonObject>

    @GET("freetests/shared/{id}")
    fun getSharedTest(@Path("id") id: String?): Single<JsonObject>

    /**
     * courseIds goes out as one string parameter, and parentId, offset and limit are always sent.
     */
    @GET("course-folders")
    fun getCourseFolders(@Query("courseIds") courseIds: String, @Query("parentId") parentId: Int, @Query("offset") offset: Int,
                         @Query("limit") limit: Int, @Query("search") search: String?): Single<FolderDetailsResponse>

    @retrofit2.http.GET("live/sessions/{id}")
    fun getLiveRoom(@retrofit2.http.Path("id") sessionId: String): Single<co.valmera.app.data.model.antmedia.LiveRoom>

    /**
     * The block change answers with HMSMetaDataValues, not a base response.
     */
    @POST("live/sessions/{id}/block")
    fun updateBlockStatus(@retrofit2.http.Path("id") sessionId: String, @Body body: JsonObject): Single<co.valmera.app.data.model.hms.HMSMetaDataValues>

    @retrofit2.http.GET("live/sessions/{id}/course")
    fun getLiveSessionCourse(@retrofit2.http.Path("id") sessionId: String): Single<co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails>

    /**
     * The response body is a top-level JSON array, parsed straight into an ArrayList.
     */
    @retrofit2.http.GET("sheets/categories")
    fun fetchSheetCategories(@retrofit2.http.Query("deeplink") deeplink: String?): Single<java.util.ArrayList<co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem>>

    @POST("sheets/categories")
    fun submitSheetCategories(@Body body: JsonObject): Single<JsonObject>


    /**
     * Reuses the sign-in OTP response type for the sheet OTP flow.
     */
    @POST("sheets/otp")
    fun generateSheetOtp(@Body body: JsonObject): Single<GenerateOtpResponse>

    /**
     * kind becomes a path segment, so one method serves several verification variants.
     */
    @POST("sheets/otp/verify/{kind}")
    fun verifySheetOtp(@retrofit2.http.Path("kind") kind: String, @Body body: JsonObject): Single<JsonObject>

    @retrofit2.http.GET("sheets/premium-tutors")
    fun fetchPremiumTutors(): Single<co.valmera.app.data.model.callnhelp.PremiumTutorsList>

    @POST("sheets/callback-requests")
    fun requestCallback(@Body body: JsonObject): Single<co.valmera.app.data.model.callnhelp.CallbackRequestData>

    @retrofit2.http.GET("grow/posters/tags")
    fun getPosterFilterTags(): Single<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel>

    /**
     * tagId and page are primitives, so both are always sent.
     */
    @retrofit2.http.GET("grow/posters")
    fun getPosters(@retrofit2.http.Query("tagId") tagId: Int, @retrofit2.http.Query("page") page: Int):
        Single<co.valmera.app.data.model.grow.posters.PostersModel>

    @retrofit2.http.GET("grow/videos/filters")
    fun getVideoFilters(): Single<co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse>

    /**
     * A null category drops the filter, while page is always sent.
     */
    @retrofit2.http.GET("grow/videos/templates")
    fun getVideoTemplates(@retrofit2.http.Query("category") category: String?, @retrofit2.http.Query("page") page: Int):
        Single<co.valmera.app.data.model.grow.videos.VideoTemplates>
}
