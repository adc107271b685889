/*
 * Performs guest sign-up through AuthenticationInterface and stores the returned token. The
 * constructor captures device and app fields into commonData. signUpGuest copies those fields,
 * adds the auth provider, enqueues the call and returns a LiveData. That LiveData later holds a
 * JsonObject whose Keys.STATUS is success, or fail together with Keys.ERROR_MESSAGE. The token is
 * saved with UserInformation.setToken, the counterpart of the getToken call that ApiServiceBuilder
 * reads for its Authorization header.
 */
package com.lanraria.ukulele.services.api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.utils.Keys
import java.util.HashMap
import java.util.LinkedHashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthenticationRepository(
	var context: Context,
	var sharedPreferences: SharedPreferences,
	var authenticationInterface: AuthenticationInterface?
): AuthenticationService {
	private val TAG = "AuthenticationRepository"
	
	/**
	 * The values are fixed at construction, so later changes to the app version or device UUID are
	 * not sent by this instance.
	 */
	private val commonData: MutableMap<String, String> = LinkedHashMap()
	
	init {
		commonData["appVersion"] = UserInformation.getAppVersion()
		commonData["userID"] = UserInformation.getDeviceUUID(sharedPreferences)
		commonData["platform"] = Keys.PLATFORM
		commonData["osVersion"] = UserInformation.getOsVersion()
		commonData["appID"] = UserInformation.getAppID()
	}
	
	override fun signUpGuest(): LiveData<JsonObject> {
		var token = ""
		val jsonResponse = JsonObject()
		// A copy is used so that adding authProvider leaves commonData unchanged for later calls.
		val mapOfValues: MutableMap<String, String> = HashMap(commonData)
		mapOfValues["authProvider"] = "guest"
		
		// authenticationInterface must be non-null here, otherwise the call throws before anything
		// is enqueued.
		val call = authenticationInterface!!.signUp(mapOfValues)
		val liveJsonResponse = MutableLiveData<JsonObject>()
		call.enqueue(object : Callback<JsonObject> {
			override fun onResponse(
				call: Call<JsonObject>,
				response: Response<JsonObject>
			) {
				val jsonObject = response.body()
				if (response.isSuccessful && jsonObject != null) {
					// A successful body must contain a string "token" field, because get returns
					// null for a missing key and asString would then throw inside the callback.
					token = jsonObject.get("token").asString
					Log.d("token", "token received")
					UserInformation.setToken(sharedPreferences, token)
					jsonResponse.addProperty(Keys.STATUS, Keys.SUCCESS)
				} else {
					jsonResponse.addProperty(Keys.STATUS, Keys.FAIL)
					jsonResponse.addProperty(Keys.ERROR_MESSAGE, response.message())
				}
				// Retrofit's Android callback executor delivers onResponse and onFailure on the
				// main thread, which is what allows setting value directly here.
				liveJsonResponse.value = jsonResponse
			}
			
			override fun onFailure(call: Call<JsonObject>, t: Throwable) {
				jsonResponse.addProperty(Keys.STATUS, Keys.FAIL)
				// If t.message is null, addProperty stores a JSON null under the error key.
				jsonResponse.addProperty(Keys.ERROR_MESSAGE, t.message)
				liveJsonResponse.value = jsonResponse
			}
		})
		return liveJsonResponse
	}
	
	
}
