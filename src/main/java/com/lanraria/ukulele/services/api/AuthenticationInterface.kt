/*
 * Declares the signUp endpoint, which posts the map as form-encoded fields and returns a Call that
 * has not been executed.
 */
package com.lanraria.ukulele.services.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthenticationInterface {
	
	@FormUrlEncoded
	@POST("signUp")
	fun signUp(
		@FieldMap map: Map<String, String>
	): Call<JsonObject>
	
}
