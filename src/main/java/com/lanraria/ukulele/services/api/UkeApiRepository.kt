/*
 * Wraps the Retrofit calls of UkeApiInterface so that callers get results through LiveData or
 * Kotlin callbacks, and hands background uploads to WorkManager workers. Each network method
 * enqueues its call asynchronously and returns at once. The LiveData or callback is filled later,
 * when Retrofit reports a response or a failure. The same commonData map of device and app
 * details, built once in init, is passed with most calls. ukeApiInterface must be set before any
 * network method is called, because every call unwraps it with !!.
 */
package com.lanraria.ukulele.services.api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.JsonObject
import com.lanraria.ukulele.managers.UploadNotUploadedSongViewsManager
import com.lanraria.ukulele.managers.UploadNotUploadedTakesManager
import com.lanraria.ukulele.managers.UploadTakeManager
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.utils.Keys
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is used only to get the WorkManager instance. ukeApiInterface is nullable, so a null
 * value only surfaces as a NullPointerException when a network method runs.
 */
class UkeApiRepository(var context: Context, var sharedPreferences: SharedPreferences, var ukeApiInterface: UkeApiInterface?): ApiService {

    private val TAG = "UkeApiRepository"
    /**
     * Every multipart file part built here (practice chunk, tuning session, take) is labelled with
     * this media type, whatever the actual file contains.
     */
    private val mimeType = "audio/mpeg"
    // Device and app details sent along with most requests
    private val commonData: MutableMap<String, String> = mutableMapOf()

    /**
     * Runs once at construction, so the four values are fixed for this instance's lifetime and
     * shared by every request that sends commonData.
     */
    init {
        commonData["appVersion"] = UserInformation.getAppVersion()
        commonData["platform"] = Keys.PLATFORM
        commonData["osVersion"] = UserInformation.getOsVersion()
        commonData["appID"] = UserInformation.getAppID()
    }

    /**
     * lastModified may be null and is passed through unchanged. The returned LiveData receives
     * exactly one JsonObject per call, and observers should check Keys.STATUS before reading
     * anything else from it.
     */
    override fun syncContent(lastModified: String?): LiveData<JsonObject> {
        var jsonResponse = JsonObject()
        val call = this.ukeApiInterface!!.syncContent(lastModified, commonData)

        val syncContentJsonResponse = MutableLiveData<JsonObject>()
        call.enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // The server wraps the payload twice. For example,
                    // {"body":{"result":{"songs":[…]}}} yields {"songs":[…]}, which then gets the
                    // success status added.
                    val res = body.get("body").asJsonObject
                    jsonResponse = res.get("result").asJsonObject

                    jsonResponse.addProperty(Keys.STATUS, Keys.SUCCESS)
                    Log.i(TAG, jsonResponse.toString())
                } else {
                    // On an HTTP error the object published is the empty one created above, so it
                    // carries only the status and the HTTP reason phrase.
                    jsonResponse.addProperty(Keys.STATUS, Keys.FAIL)
                    jsonResponse.addProperty(Keys.ERROR_MESSAGE, response.message())
                }
                syncContentJsonResponse.value = jsonResponse
            }

            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
                // Covers transport problems such as no connection or a timeout, where no HTTP
                // response exists at all.
                jsonResponse.addProperty(Keys.STATUS, Keys.FAIL)
                jsonResponse.addProperty(Keys.ERROR_MESSAGE, t.message)
                syncContentJsonResponse.value = jsonResponse
            }

        })
        return syncContentJsonResponse
    }

    /**
     * Publishes the raw ResponseBody so the caller can stream the file itself. Both an HTTP error
     * and a network failure publish null, so observers must treat null as "download failed".
     */
    override fun fetchSongFile(songID: String, fileType: String): LiveData<ResponseBody> {
        val fetchSongFileResponse = MutableLiveData<ResponseBody>()
        this.ukeApiInterface!!.fetchSongFile(songID, fileType, commonData).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if (response.isSuccessful) {
                    fetchSongFileResponse.value = response.body()
                } else {
                    fetchSongFileResponse.value = null
                    Log.i(TAG, "onResponse: failed ${response.errorBody()}")
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                fetchSongFileResponse.value = null
                Log.i(TAG, "fetchSongFile onFailure: ${t.message}")
            }
        })
        return fetchSongFileResponse
    }

    /**
     * Unlike syncContent, only the outer "body" object is unwrapped here, not a nested "result".
     * On an HTTP error the message is the text of the error body rather than the reason phrase.
     */
    override fun checkMinimumVersion(): LiveData<JsonObject> {
        var jsonResponse = JsonObject()
        val minVersionResponse = MutableLiveData<JsonObject>()
        this.ukeApiInterface!!.checkMinimumVersion(commonData).enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                Log.d(TAG, "onResponse: ${response.body()}")
                if (response.isSuccessful) {
                    jsonResponse = response.body()!!.get("body").asJsonObject
                    jsonResponse.addProperty(Keys.STATUS, Keys.SUCCESS)
                } else {
                    jsonResponse.addProperty(Keys.STATUS, Keys.FAIL)
                    jsonResponse.addProperty(Keys.ERROR_MESSAGE, response.errorBody()?.string())
                }
                minVersionResponse.value = jsonResponse
            }
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
                jsonResponse.addProperty(Keys.STATUS, Keys.FAIL)
                jsonResponse.addProperty(Keys.ERROR_MESSAGE, t.message)
                minVersionResponse.value = jsonResponse
            }
        })
        return minVersionResponse
    }

    /**
     * filename becomes the multipart file name and can differ from file.name. The LiveData
     * receives true only when the HTTP call succeeds and has a body. Every other outcome,
     * including a network failure, publishes false.
     */
    override fun uploadPracticeChunk(songID: String, chord: String, file: File, filename: String, sessionID: String, correctly: Boolean): LiveData<Boolean> {
        // Starts as false so that both failure paths below can publish it unchanged.
        var jsonResponse = false

        val fileData = file.asRequestBody(mimeType.toMediaType())
        val part = MultipartBody.Part.createFormData("file", filename, fileData)
        val call = this.ukeApiInterface!!.uploadPracticeChunk(sessionID, correctly, songID, chord, part, commonData)

        val uploadChunkJsonResponse = MutableLiveData<Boolean>()
        call.enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    jsonResponse = true
                    Log.d(TAG, body.get("body").asJsonObject.get("result").asString)
                } else {
                    Log.d(TAG, response.errorBody().toString())
                }
                uploadChunkJsonResponse.value = jsonResponse
            }
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
                Log.d(TAG, t.message.toString())
                uploadChunkJsonResponse.value = jsonResponse
            }
        })
        return uploadChunkJsonResponse
    }

    /**
     * Same upload-and-report pattern as uploadPracticeChunk, but it sends only the file and
     * commonData, with no song or session fields.
     */
    override fun uploadTuningSession(filename: String, file: File): LiveData<Boolean> {
        var jsonResponse = false

        val fileData = file.asRequestBody(mimeType.toMediaType())
        val part = MultipartBody.Part.createFormData("file", filename, fileData)
        val call = ukeApiInterface!!.uploadTuningSession(part, commonData)

        val uploadTuningSessionResponse = MutableLiveData<Boolean>()
        call.enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    jsonResponse = true
                    Log.d(TAG, body.get("body").asJsonObject.get("result").asString)
                } else {
                    Log.d(TAG, response.errorBody().toString())
                }
                uploadTuningSessionResponse.value = jsonResponse
            }
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
                Log.d(TAG, t.message.toString())
                uploadTuningSessionResponse.value = jsonResponse
            }
        })
        return uploadTuningSessionResponse
    }

    /**
     * Reports through the callback instead of LiveData, so it can be used from code that is not
     * observing lifecycles. The part name comes from file.name. The callback gets true only when
     * the HTTP call succeeds with a non-null body.
     */
    override fun uploadTake(takeID: String, file: File, tempo: Int, songID: String, callback: (Boolean) -> Unit) {
        val fileData = file.asRequestBody(mimeType.toMediaType())
        val part = MultipartBody.Part.createFormData("file", file.name, fileData)
        ukeApiInterface!!.uploadTake(takeID, tempo, songID, part, commonData).enqueue(
            object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Logged for any HTTP response, so this message alone does not mean the server
                    // accepted the take.
                    Log.d(TAG, "onResponse: upload take success")
                    callback(response.isSuccessful && response.body() != null)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.d(TAG, "onFailure: upload take failed")
                    callback(false)
                }
            }
        )
    }

    /**
     * WorkManager Data can hold only small primitive values, so the file is passed by its absolute
     * path. The file must still exist at that path when UploadTakeManager runs. With takeID "42"
     * the tag is "UploadTake42", which lets this take's work be looked up or cancelled by tag. No
     * network constraint is set here, unlike the batch uploads below.
     */
    override fun uploadTakeInBackground (takeID: String, file: File, tempo: Int, songID: String) {
        val data: Data = workDataOf(
            "takeID" to takeID,
            "tempo" to tempo,
            "songID" to songID,
            "filePath" to file.absolutePath
        )
        val uploadWork = OneTimeWorkRequestBuilder<UploadTakeManager>()
            .setInputData(data)
            .addTag("UploadTake$takeID")
            .build()

        // Enqueues independent one-time work, so calling this twice for the same take schedules
        // two uploads.
        WorkManager.getInstance(context).enqueue(uploadWork)
    }

    /**
     * The CONNECTED constraint holds the worker until some network is available. Each call
     * enqueues a separate request, because this is not unique work.
     */
    override fun uploadNotUploadedTakes() {
        val constraint = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val uploadRequest = OneTimeWorkRequestBuilder<UploadNotUploadedTakesManager>().setConstraints(constraint).build()
        WorkManager.getInstance(context).enqueue(uploadRequest)
    }

    /**
     * commonData is not sent here; the platform is passed explicitly instead. The LiveData is set
     * only on a successful response with a body. After an HTTP error or a network failure,
     * observers receive no value at all.
     */
    override fun validateReceipt(purchaseToken: String, subscriptionId: String, userId: String): LiveData<JsonObject> {
        val call = this.ukeApiInterface!!.validateReceipt(Keys.PLATFORM, purchaseToken, subscriptionId, userId)

        val validateReceiptJsonResponse = MutableLiveData<JsonObject>()
        call.enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    Log.d(TAG, "valid-subscription: ${body.get("body").asJsonObject}")
                    // Publishes the unwrapped "body" object as the server sent it, without adding
                    // a Keys.STATUS field.
                    validateReceiptJsonResponse.value = body.get("body").asJsonObject
                } else {
                    Log.d(TAG, response.errorBody().toString())
                }
            }
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
                Log.d(TAG, t.message.toString())
            }
        })
        return validateReceiptJsonResponse
    }

    /**
     * The callback gets true on any successful HTTP status, even with an empty body. uploadTake,
     * by contrast, also requires a non-null body. date is sent exactly as given.
     */
    override fun uploadSongView(songID: String, date: String, callback: (Boolean) -> Unit) {
        ukeApiInterface!!.uploadSongView(songID, date, commonData).enqueue(object: Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                callback(response.isSuccessful)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // The callback runs before logging, so the caller learns of the failure even if
                // logging is slow.
                callback(false)
                Log.d(TAG, "onFailure: ${t.cause}")
            }
        })
    }

    /**
     * Mirrors uploadNotUploadedTakes for song views: the worker waits for a connection, and
     * repeated calls queue repeated requests.
     */
    override fun uploadNotUploadedSongViews() {
        val constraint = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val uploadRequest = OneTimeWorkRequestBuilder<UploadNotUploadedSongViewsManager>().setConstraints(constraint).build()
        WorkManager.getInstance(context).enqueue(uploadRequest)
    }

}
