package co.valmera.app.data.network

import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's HTTP API (base URL: the backend_base_url setting). */
interface ApiService {

    @POST("auth/otp")
    fun generateOtp(@Body body: JsonObject): Single<GenerateOtpResponse>

    @POST("auth/otp/verify")
    fun verifyOtp(@Body body: JsonObject): Single<LoginResponse>

    @POST("auth/truecaller")
    fun verifyTruecaller(@Body body: JsonObject): Single<LoginResponse>

    // issue 3: tutor home

    // issue 4: chat contacts, notification settings, enquiry
    @retrofit2.http.GET("orgs/{orgId}/contacts")
    fun loadContacts(@retrofit2.http.Path("orgId") orgId: String?): Single<co.valmera.app.data.model.chat.ChatContactApiModel>

    @retrofit2.http.PUT("users/{userId}/notification-settings")
    fun updateNotificationSettings(@retrofit2.http.Path("userId") userId: Int, @Body body: JsonObject): Single<co.valmera.app.data.model.base.BaseResponseModel>

    /** Registers (active true) or removes this device's token. */
    @POST("users/{userId}/devices")
    fun updateDevice(@retrofit2.http.Path("userId") userId: Int, @Body body: JsonObject): Single<co.valmera.app.data.model.base.BaseResponseModel>

    @retrofit2.http.GET("tutors/{userId}/batches")
    fun getBatchLists(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Query("type") type: String?,
                      @retrofit2.http.Query("mode") mode: String?,
                      @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BatchListModel>

    @POST("tutors/{userId}/students")
    fun addStudent(@retrofit2.http.Path("userId") userId: Int, @Body body: JsonObject): Single<co.valmera.app.data.model.base.BaseResponseModel>

    @retrofit2.http.GET("tutors/{userId}/enquiries/{enquiryId}/activities")
    fun loadEnquiryActivities(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int,
                              @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.enquiry.EnquiryListActivityModel>

    @POST("tutors/{userId}/enquiries/{enquiryId}/activities")
    fun addEnquiryActivity(@retrofit2.http.Path("userId") userId: Int, @retrofit2.http.Path("enquiryId") enquiryId: Int, @Body body: JsonObject,
                           @retrofit2.http.Query("caretakerTutorId") caretakerTutorId: Int?): Single<co.valmera.app.data.model.base.BaseResponseModel>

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

    // issue 5: free tests, folder picker

    // issue 6: live session
    @retrofit2.http.GET("live/sessions/{id}")
    fun getLiveRoom(@retrofit2.http.Path("id") sessionId: String): Single<co.valmera.app.data.model.antmedia.LiveRoom>

    @POST("live/sessions/{id}/block")
    fun updateBlockStatus(@retrofit2.http.Path("id") sessionId: String, @Body body: JsonObject): Single<co.valmera.app.data.model.hms.HMSMetaDataValues>

    @retrofit2.http.GET("live/sessions/{id}/course")
    fun getLiveSessionCourse(@retrofit2.http.Path("id") sessionId: String): Single<co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails>

    // issue 7: sheets
    @retrofit2.http.GET("sheets/categories")
    fun fetchSheetCategories(@retrofit2.http.Query("deeplink") deeplink: String?): Single<java.util.ArrayList<co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem>>

    @POST("sheets/categories")
    fun submitSheetCategories(@Body body: JsonObject): Single<JsonObject>

    @retrofit2.http.GET("sheets/payment-methods")
    fun fetchPaymentMethods(): Single<java.util.ArrayList<co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel>>

    @POST("sheets/otp")
    fun generateSheetOtp(@Body body: JsonObject): Single<GenerateOtpResponse>

    @POST("sheets/otp/verify/{kind}")
    fun verifySheetOtp(@retrofit2.http.Path("kind") kind: String, @Body body: JsonObject): Single<JsonObject>

    @retrofit2.http.GET("sheets/premium-tutors")
    fun fetchPremiumTutors(): Single<co.valmera.app.data.model.callnhelp.PremiumTutorsList>

    @POST("sheets/callback-requests")
    fun requestCallback(@Body body: JsonObject): Single<co.valmera.app.data.model.callnhelp.CallbackRequestData>

    // issue 8: grow
    @retrofit2.http.GET("grow/posters/tags")
    fun getPosterFilterTags(): Single<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel>

    @retrofit2.http.GET("grow/posters")
    fun getPosters(@retrofit2.http.Query("tagId") tagId: Int, @retrofit2.http.Query("page") page: Int):
        Single<co.valmera.app.data.model.grow.posters.PostersModel>

    @retrofit2.http.GET("grow/videos/filters")
    fun getVideoFilters(): Single<co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse>

    @retrofit2.http.GET("grow/videos/templates")
    fun getVideoTemplates(@retrofit2.http.Query("category") category: String?, @retrofit2.http.Query("page") page: Int):
        Single<co.valmera.app.data.model.grow.videos.VideoTemplates>
}
