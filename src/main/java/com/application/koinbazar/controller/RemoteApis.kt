/*
 * A Retrofit service interface whose implementation Retrofit generates at runtime. Each method
 * returns a Call that the caller runs with execute or enqueue. The authenticated endpoints send
 * kb-token and kb-type headers together with form fields. The other endpoints send a converted
 * body object or a full URL.
 */
package com.application.koinbazar.controller

import com.application.koinbazar.model.IFSC_Response
import com.application.koinbazar.model.MarketInputs
import com.application.koinbazar.model.UserData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RemoteApis {
    /**
     * Sends UserData as the request body and returns the raw, unparsed response body.
     */
    @POST("account/get_receipt/")
    fun downloadFile(@Body userData: UserData): Call<ResponseBody>

    @GET
    fun getIFSC(@Url url: String?): Call<IFSC_Response>

    @POST("trade/marketPairs")
    fun getPairs(@Body marketinput: MarketInputs): Call<com.application.koinbazar.model.Marketresponse>
    @POST("account/user_balance")
    @FormUrlEncoded
    fun userBalance(@Header("kb-token")header:String,@Header("kb-type") headers: String,@Field("user_id") userId:String,@Field("token") token:String): Call<ResponseBody>
    @POST("user/kycaml")
    @FormUrlEncoded
    fun userKycAML(@Header("kb-token")header:String,@Header("kb-type") headers: String,@Field("user_id") userId:String,@Field("token") token:String,@Field("occupation") occupation:String,@Field("source_fund") source_fund:String,@Field("income_range") income_range:String,@Field("pep_status") pep_status:String,@Field("declaration") declaration:String): Call<ResponseBody>
    @POST("user/manage_static_content")
    @FormUrlEncoded
    fun withdrawNotes(@Field("user_id") userId:String): Call<ResponseBody>
    @POST("trade/tradepair_details")
    @FormUrlEncoded
    fun tradepairdetails(@Header("kb-token")header:String,@Header("kb-type") headers: String,@Field("user_id") userId:String,@Field("fcm_token") token:String,@Field("pair_name") pairname:String): Call<ResponseBody>
    @POST("export-pdf/")
    @Streaming
    fun download(@Body userData: UserData): Call<ResponseBody>
    @POST("upload")
            @Multipart

    fun uploadImage(@Header("kb-token") header:String,@Header("kb-type") headers: String,@Part("path") path: String,
            @Part file: MultipartBody.Part?): Call<com.application.koinbazar.model.ImageResponse>
}
