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

    @POST("auth/otp")
    fun generateOtp(@Body body: JsonObject): Single<GenerateOtpResponse>

    @POST("auth/otp/verify")
    fun verifyOtp(@Body body: JsonObject): Single<LoginResponse>

    @POST("auth/truecaller")
    fun verifyTruecaller(@Body body: JsonObject): Single<LoginResponse>

    // issue 3: tutor home
    @GET("user/details")
    fun fetchUserDetails(): Single<JsonObject>

    @GET("org/details")
    fun fetchOrgDetails(): Single<OrgDetailsResponse>

    @GET("home/bottom-tabs")
    fun fetchBottomTabs(): Single<BottomTabsResponse>

    @GET("app/force-update")
    fun checkForceUpdate(@Query("orgCode") orgCode: String?, @Query("versionName") versionName: String?): Single<ForceUpdateModel>

    @GET("roadblocks")
    fun fetchRoadblocks(@Query("userId") userId: Int, @Query("orgId") orgId: Int, @Query("userType") userType: String?,
                        @Query("isInternational") isInternational: Boolean): Single<InAppRoadblockResponseModel>

    @GET("feedback")
    fun fetchCustomerFeedback(@Query("onAppStart") onAppStart: String?): Single<CustomerFeedbackResponseModel>

    @GET("surveys/active")
    fun fetchActiveSurveys(): Single<DataResponse<ActiveSurveyData>>

    @GET("home/base")
    fun getBaseData(): Single<BaseResponseModel>

    @GET("home/promo-cards")
    fun fetchPromoCards(): Single<DynamicCardCommonResponseModel>

    @GET("checkout/gateways")
    fun fetchGateways(@Query("type") type: String?): Single<DataResponse<GatewaysPayloadData>>

    @POST("checkout/coupon")
    fun applyCoupon(@Body body: JsonObject): Single<CourseCouponApplyModel>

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

    @POST("forms/{courseId}/submit")
    fun submitForm(@Path("courseId") courseId: String, @Query("selectedCourseId") selectedCourseId: Int?): Single<BaseResponseModel>

    @GET("trial-class/{sessionId}/deeplink")
    fun fetchTrialClassDeeplink(@Path("sessionId") sessionId: Int): Single<DataResponse<TrialClassDeeplinkDataModel>>

    @GET("batches/{batchId}")
    fun fetchBatchDetail(@Path("batchId") batchId: String, @Query("courseId") courseId: Int?): Single<BatchDetailModel>

    @GET("chat/conversation-id")
    fun fetchConversationId(): Single<DataResponse<ConversationIdData>>

    @POST("analytics/session-token")
    fun fetchSessionToken(@Body body: JsonObject): Call<DataResponse<SessionTokenData>>

    @GET("user/web-engage")
    fun fetchWebEngageUserData(@Query("event") event: String?): Single<WebEngageUserDataResponseModel>

    @POST("subscriber/update")
    fun updateSubscriber(@Body body: JsonObject): Single<BaseResponseModel>

    @GET("offline/items")
    fun getOfflineItems(): Single<OfflineItemsResponse>

    // issue 4: chat contacts, notification settings, enquiry

    // issue 5: free tests, folder picker

    // issue 6: live session

    // issue 7: sheets

    // issue 8: grow
}
