/*
 * Retrofit declarations for the content, purchase and upload endpoints, each returning a Call that
 * has not been executed. The Retrofit instance from ApiServiceBuilder supplies the base URL and
 * headers. Form-encoded methods send fields, and multipart methods send each @Part as a separate
 * part. The trailing map parameter on most methods adds caller-supplied key/value pairs as extra
 * fields, query parameters or parts.
 */
package com.lanraria.ukulele.services.api

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface UkeApiInterface {
	
	@FormUrlEncoded // using encoded field values to sync content
	@POST("syncContent")
	fun syncContent(
		@Field("lastModified") lastModified: String?,
		@FieldMap map: Map<String, String>
	): Call<JsonObject>
	
	/**
	 * songID and fileType are URL-encoded into the path, and the map entries become query
	 * parameters.
	 */
	@GET("songs/{songID}/{fileType}")
	fun fetchSongFile(
		@Path("songID") songID: String,
		@Path("fileType") fileType: String,
		@QueryMap map: Map<String, String>
	): Call<ResponseBody>
	
	@FormUrlEncoded // using encoded field values to check the minimum version
	@POST("checkMinimumVersion")
	fun checkMinimumVersion(
		@FieldMap map: Map<String, String>
	): Call<JsonObject>
	
	/**
	 * String, Int and Boolean parts go through the scalars converter registered first, so they are
	 * sent as plain text rather than JSON-quoted. A null file part on the upload methods below is
	 * skipped by Retrofit, so no file is attached.
	 */
	@Multipart
	@POST("receiptValidation")
	fun validateReceipt(
		@Part("platform") platform: String,
		@Part("token") purchaseToken: String,
		@Part("subscriptionId") subscriptionId: String,
		@Part("userId") userId: String
	): Call<JsonObject>
	
	//uploading takes
	@Multipart
	@POST("uploadAudioFile")
	fun uploadTake(
		@Part("takeID") takeID: String,
		@Part("tempo") tempo: Int,
		@Part("songID") songID: String,
		@Part file: MultipartBody.Part?,
		@PartMap map: Map<String, String>
	): Call<JsonObject>
	
	//uploading song views
	@Multipart
	@POST("uploadSongView")
	fun uploadSongView(
		@Part("songID") songID: String,
		@Part("date") date: String,
		@PartMap map: Map<String, String>
	): Call<JsonObject>
	
	//uploading practice chunks
	@Multipart
	@POST("uploadPracticeChunk")
	fun uploadPracticeChunk(
		@Part("sessionID") sessionID: String,
		@Part("correctly") correctly: Boolean,
		@Part("songID") songID: String,
		@Part("chord") chord: String,
		@Part file: MultipartBody.Part?,
		@PartMap map: Map<String, String>
	): Call<JsonObject>
	
	//uploading tuning session audio
	@Multipart
	@POST("uploadTuningSession")
	fun uploadTuningSession(
		@Part file: MultipartBody.Part?,
		@PartMap map: Map<String, String>
	): Call<JsonObject>
	
}
