package co.valmera.app.data.network

import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.freeresources.ResponseData
import co.valmera.app.data.model.liveClasses.FolderDetailsResponse
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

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

    // issue 5: free tests, folder picker
    @GET("freetests")
    fun getFreeTests(@Query("parentId") parentId: String?, @Query("mode") mode: String, @Query("offset") offset: Int,
                     @Query("limit") limit: Int, @Query("search") search: String?, @Query("sort") sort: String?): Single<ResponseData>

    @DELETE("freetests/tests/{id}")
    fun deleteFreeTest(@Path("id") id: String?): Single<JsonObject>

    @DELETE("freetests/folders/{id}")
    fun deleteTestFolder(@Path("id") id: String?): Single<JsonObject>

    @GET("freetests/shared/{id}")
    fun getSharedTest(@Path("id") id: String?): Single<JsonObject>

    @GET("course-folders")
    fun getCourseFolders(@Query("courseIds") courseIds: String, @Query("parentId") parentId: Int, @Query("offset") offset: Int,
                         @Query("limit") limit: Int, @Query("search") search: String?): Single<FolderDetailsResponse>

    // issue 6: live session

    // issue 7: sheets

    // issue 8: grow
}
