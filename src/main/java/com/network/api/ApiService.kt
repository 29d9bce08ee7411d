package com.network.api

import com.brarorel.rwjggscs.ui.SolarResponse
import com.brarorel.rwjggscs.ui.SolarDetailResponse
import com.entity.bean.response.WeatherResponse
import com.network.bean.FeedbackRequest
import com.network.bean.VersionInfo
import com.network.response.LandmarkResponse
import com.network.response.RedWineResponse
import com.network.response.TranslationResponse
import com.network.response.WordsListResponse
import com.network.response.WordsResultResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** Every endpoint the app calls; which server answers depends on the [ApiClient] type. */
interface ApiService {

    /** Weather of a place, by its province, city and area names (backend). */
    @FormUrlEncoded
    @POST("api/weather/info")
    suspend fun postWeatherInfo(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): BaseResponse<WeatherResponse>

    /** The agreement page URLs (backend). */
    @GET("api/agreement/list")
    suspend fun getAgreementConfig(): BaseResponse<List<AgreementConfig>>

    @POST("api/feedback")
    suspend fun postFeedback(@Body request: FeedbackRequest): BaseResponse<Any>

    /** The newest published version (backend). */
    @GET("api/version")
    suspend fun getVersion(): BaseResponse<VersionInfo>

    /** The solar terms of this year (solar-term server). */
    @GET("jieqi/query")
    suspend fun getJieQi(@Query("appkey") appkey: String): SolarResponse

    /** One solar term: jieqiid and appkey. */
    @GET("jieqi/detail")
    suspend fun getJieQiDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): SolarDetailResponse

    /** Picture translation (OCR server): [params] from, to, v; [image] the picture file. */
    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") token: String,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part
    ): TranslationResponse

    /** The recognitions below post the picture as Base64 text (OCR server). */
    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/redwine")
    suspend fun getRedWine(@Query("access_token") token: String, @Field("image") image: String): RedWineResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/business_license")
    suspend fun getBusinessLicense(@Query("access_token") token: String, @Field("image") image: String): WordsResultResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun getCarQuality(@Query("access_token") token: String, @Field("image") image: String): WordsResultResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/landmark")
    suspend fun getLandmark(@Query("access_token") token: String, @Field("image") image: String): LandmarkResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/car")
    suspend fun getCarModel(@Query("access_token") token: String, @Field("image") image: String): WordsListResponse

    /** General text lines (text recognition, test papers). */
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/general_basic")
    suspend fun getGeneralWords(@Query("access_token") token: String, @Field("image") image: String): WordsListResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/seal")
    suspend fun getSeal(@Query("access_token") token: String, @Field("image") image: String): WordsListResponse
}
