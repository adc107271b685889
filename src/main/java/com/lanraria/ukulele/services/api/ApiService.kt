package com.lanraria.ukulele.services.api

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import java.io.File
import okhttp3.ResponseBody

/**
 * Server-call contract. ApiServiceMock implements it with canned or empty results, so callers must
 * handle LiveData that never receives a value.
 */
interface ApiService {
	
	// async calls to sync content with the server
	fun syncContent(lastModified: String?): LiveData<JsonObject>
	
	// async calls to fetch songs' files (midi / json)
	fun fetchSongFile( songID: String, fileType: String): LiveData<ResponseBody>
	
	// async calls to check the minimum app version supported by the server
	fun checkMinimumVersion(): LiveData<JsonObject>
	
	// async calls to upload practice chunks
	fun uploadPracticeChunk(songID:String, chord: String, file: File, filename: String, sessionID: String, correctly: Boolean): LiveData<Boolean>
	
	// async calls to upload takes
	fun uploadTakeInBackground(takeID: String, file: File, tempo: Int, songID: String)
	
	/**
	 * Takes no arguments, so the implementation decides which takes count as not yet uploaded.
	 */
	fun uploadNotUploadedTakes()
	
	
	/**
	 * Unlike uploadTakeInBackground, this reports its outcome through callback instead of
	 * returning nothing.
	 */
	fun uploadTake(takeID: String, file: File, tempo: Int, songID: String, callback: (Boolean) -> Unit)
	
	// async calls to upload audio files of user tuning sessions
	fun uploadTuningSession(filename: String, file: File): LiveData<Boolean>
	
	// async calls to upload song views
	fun uploadSongView(songID:String, date:String,
	                   callback:(success:Boolean)->Unit)
	
	/**
	 * Song-view counterpart of uploadNotUploadedTakes. It also takes no arguments.
	 */
	fun uploadNotUploadedSongViews()
	
	// validate purchase receipts with the server
	fun validateReceipt(purchaseToken: String, subscriptionId:String, userId:String): LiveData<JsonObject>
}
