/*
 * Stands in for ApiService without any network traffic. syncContent returns a LiveData that
 * already holds a fixed one-song payload from getSyncContentResponse. uploadSongView reports
 * failure through its callback at once. The other LiveData-returning methods return a
 * MutableLiveData with no value set, so their observers are never called.
 */
package com.lanraria.ukulele.services.api

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lanraria.ukulele.utils.Keys
import java.io.File
import okhttp3.ResponseBody

class ApiServiceMock : ApiService {
	
	override fun syncContent(lastModified: String?): LiveData<JsonObject> {
		val result = MutableLiveData<JsonObject>()
		// Assigning value instead of calling postValue requires the main thread, so syncContent
		// must be called from it.
		result.value = getSyncContentResponse()
		Log.d("test", "syncContent: ${result.value}")
		return result
	}
	
	override fun fetchSongFile( songID: String, fileType: String): LiveData<ResponseBody> {
		
		val result = MutableLiveData<ResponseBody>()
		// No value is ever set on this LiveData, so observers of fetchSongFile receive nothing.
		return result
	}
	
	override fun checkMinimumVersion(): LiveData<JsonObject> {
		val result = MutableLiveData<JsonObject>()
		return result
	}
	
	override fun uploadPracticeChunk(
		songID: String,
		chord: String,
		file: File,
		filename: String,
		sessionID: String,
		correctly: Boolean
	): LiveData<Boolean> {
		val result = MutableLiveData<Boolean>()
		//TODO add in a value in this mock service
		return result
	}
	override fun uploadTuningSession(filename: String, file: File): LiveData<Boolean> {
		val result = MutableLiveData<Boolean>()
		return result
	}
	
	/**
	 * Builds the response shape a sync reply has: a top-level lastModified, Keys.STATUS set to
	 * Keys.SUCCESS, and a songs array with one song object. Each song object carries an ID, title,
	 * level, file names, a changed date and download flags.
	 */
	private fun getSyncContentResponse(): JsonObject {
		val syncContent = JsonObject()
		val songs = JsonArray()
		val song = JsonObject()
		song.addProperty("songID", "f23fe781-5e00-44b2-86ea-0324ca3f06a4")
		song.addProperty("name", "Counting Stars")
		song.addProperty("artist", "One Republic")
		song.addProperty("level", 17)
		// empty and isActive are stored as numbers, while midiDownloaded and jsonDownloaded are
		// stored as JSON booleans.
		song.addProperty("empty", 0)
		song.addProperty("isActive", 1)
		song.addProperty("midiFileName", "countingStars.mid")
		song.addProperty("jsonFileName", "countingStars-new.json")
		song.addProperty("changedDate", "2020-09-25 07:37:39")
		song.addProperty("midiDownloaded", false)
		song.addProperty("jsonDownloaded", false)
		
		songs.add(song)
		
		syncContent.addProperty("lastModified", "2020-09-25 07:37:39")
		syncContent.addProperty(Keys.STATUS, Keys.SUCCESS)
		syncContent.add("songs", songs)
		
		return syncContent
	}
	
	override fun uploadTakeInBackground(takeID: String, file: File, tempo: Int, songID: String) {
		TODO("Not yet implemented")
	}
	
	override fun uploadNotUploadedTakes() {
		TODO("Not yet implemented")
	}
	
	override fun validateReceipt(
		purchaseToken: String,
		subscriptionId: String,
		userId: String
	): LiveData<JsonObject> {
		val result = MutableLiveData<JsonObject>()
		return result
	}
	
	override fun uploadSongView(songID: String, date: String, callback: (success: Boolean) -> Unit) {
		// The callback runs synchronously before this method returns, always with false.
		callback(false)
	}
	
	override fun uploadNotUploadedSongViews() {
	}
	
	override fun uploadTake(
		takeID: String,
		file: File,
		tempo: Int,
		songID: String,
		callback: (success: Boolean) -> Unit
	) {
	}
}
