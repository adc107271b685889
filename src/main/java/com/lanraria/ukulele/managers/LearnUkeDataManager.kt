/*
 * Brings the local song table in line with the server's content list, then downloads each song
 * file still missing and reports progress as a percentage. syncAppContent sends the stored
 * lastModified value to the server and waits for one response. On success it passes the response
 * to handleSyncContentResponse, saves the new lastModified, and reads the song list back to find
 * files whose downloaded flag is false. It then starts one fetch per file, and each callback marks
 * the song, writes the file and emits a progress value. The observeOnce extension makes every
 * LiveData here deliver a single value.
 */
package com.lanraria.ukulele.managers

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.utils.DateFunctions
import com.lanraria.ukulele.utils.FileType
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.song.SongViewModelHelper
import okhttp3.ResponseBody
import java.util.Date

/**
 * Keeps no state of its own between calls: song rows go through songsVmHelper, the sync stamp
 * lives in sharedPreferences, and every callback is tied to lifeCycleOwner.
 */
class LearnUkeDataManager(
    private val songsVmHelper: SongViewModelHelper,
    private val lifeCycleOwner: LifecycleOwner,
    private val sharedPreferences: SharedPreferences)
{

    private val TAG = "LearnUkeDataManager"

    /**
     * Sorts each server entry into one of three cases. An entry marked inactive deletes the local
     * row, an unknown songID inserts a new row, and a known songID is merged with it. In a merge,
     * fields the server leaves out keep their stored values, but isPremium falls back to false
     * when it is absent.
     */
    fun handleSyncContentResponse(data: JsonObject) {
        //the songs sent by the server
        val songsJson = data["songs"].asJsonArray

        // The snapshot is taken once before the loop, so a song inserted in this loop is not found
        // by a later entry with the same songID.
        val existingSongs = songsVmHelper.allSongsNotLive()

        songsJson?.forEach {
            val jsonSong = it.asJsonObject
            val songID = jsonSong["songID"].asString
            val song = existingSongs.find { it.songID == songID }
            // Only the value 0 deletes. Any other number counts as active, though isActive is
            // stored as true only when it is exactly 1.
            val isActive = jsonSong["isActive"].asInt

            if(isActive == 0) {
                //song was deleted from content on server lets remove it...
                if (song !== null) {
                    songsVmHelper.delete(song)
                }
            } else {
                if (song === null) {
                    Log.d(TAG, "handleSyncContentResponse: song name = ${jsonSong["name"].asString} ${!jsonSong.has("mxlFileName")}")
                    //song doesn't exist create a new one
                    songsVmHelper.insert(
                        Song(
                            songID = jsonSong["songID"].asString,
                            name = jsonSong["name"].asString,
                            artist = jsonSong["artist"].asString,
                            level = jsonSong["level"].asInt,
                            empty = jsonSong["empty"].asInt == 1,
                            isActive = jsonSong["isActive"].asInt == 1,
                            isPremium = (if (jsonSong.has("isPremium")) true else false),
                            midiFileName = (if (jsonSong.has("midiFileName")) jsonSong["midiFileName"].asString else ""),
                            jsonFileName = (if (jsonSong.has("jsonFileName")) jsonSong["jsonFileName"].asString else ""),
                            mxlFileName = (if (jsonSong.has("mxlFileName")) jsonSong["mxlFileName"].asString else ""),
                            changedDate = DateFunctions.formatDateISO8601(Date()),
                            midiDownloaded = !jsonSong.has("midiFileName"), // mark as downloaded when there is no file so nothing is fetched
                            jsonDownloaded = !jsonSong.has("jsonFileName"), // mark as downloaded when there is no file so nothing is fetched
                            mxlDownloaded = !jsonSong.has("mxlFileName") // mark as downloaded when there is no file so nothing is fetched
                        )
                    )
                } else {
                    //we found the song update
                    songsVmHelper.update(
                        Song(
                            songID = jsonSong["songID"].asString,
                            name = if(jsonSong.has("name")) jsonSong["name"].asString else song.name,
                            artist = if(jsonSong.has("artist")) jsonSong["artist"].asString else song.artist,
                            level = if (jsonSong.has("level")) jsonSong["level"].asInt else song.level,
                            empty = (if (jsonSong.has("empty")) jsonSong["empty"].asInt == 1 else song.empty),
                            isActive = jsonSong["isActive"].asInt == 1,
                            isPremium = if (jsonSong.has("isPremium")) jsonSong["isPremium"].asBoolean else false,
                            midiFileName = (if (jsonSong.has("midiFileName")) jsonSong["midiFileName"].asString else song.midiFileName),
                            jsonFileName = (if (jsonSong.has("jsonFileName")) jsonSong["jsonFileName"].asString else song.jsonFileName),
                            mxlFileName = (if (jsonSong.has("mxlFileName")) jsonSong["mxlFileName"].asString else song.mxlFileName),
                            changedDate = DateFunctions.formatDateISO8601(Date()),
                            midiDownloaded = (if (jsonSong.has("midiFileName")) false else song.midiDownloaded),
                            jsonDownloaded = (if (jsonSong.has("jsonFileName")) false else song.jsonDownloaded),
                            mxlDownloaded = (if (jsonSong.has("mxlFileName")) false else song.mxlDownloaded),
                        )
                    )
                }
            }
        }
    }


    /**
     * Returns progress from 0 to 100. The value 100 is always the last one emitted, and it is
     * emitted on failure and when there is nothing to fetch, so observers can wait for it.
     */
    fun syncAppContent(
        apiService: ApiService,
        path: String
    ): LiveData<Int> {
        val data = MutableLiveData<Int>()
        // Shared by every fetch callback below. Each finished fetch counts one file, and the
        // percent is the count's share of totalToDownload. With 4 files the values are 25, 50,
        // 75, 100; the last file always gives 100.
        var downloadedFiles = 0

        // On the first sync no stamp is stored, so null is sent.
        apiService.syncContent(
            sharedPreferences.getString(
                "lastModified",
                null
            )
        ).observeOnce(
            lifeCycleOwner,
            object : Observer<JsonObject> {
                // Runs once for the single response, because observeOnce removes the observer
                // after it fires.
                override fun onChanged(jsonResponse: JsonObject) {
                    // If fails dont write to disk
                    if (jsonResponse[Keys.STATUS].asString == Keys.SUCCESS) {

                        // Reconciliation runs before the stamp is saved. If the status is not
                        // success, neither the songs nor lastModified change.
                        handleSyncContentResponse(jsonResponse)

                        //update the preferences
                        sharedPreferences.edit()
                            .putString("lastModified", jsonResponse["lastModified"].asString)
                            .apply()

                        // The list is read again after reconciliation, so the filters below see
                        // the rows and flags it set.
                        val songs = songsVmHelper.allSongsNotLive()

                        // New rows with no file on the server already have the flag set to true
                        // and an empty name, so they are left out here.
                        val jsonSongs = songs.filter { !it.jsonDownloaded && it.jsonFileName != null }
                        val mxlSongs = songs.filter { !it.mxlDownloaded && it.mxlFileName != null }
                        val midiSongs = songs.filter { !it.midiDownloaded && it.midiFileName != null }

                        // For example, 2 JSON files, 1 MIDI file and 0 MXL files give 3, and the
                        // callbacks then emit 33, 66 and 100 through integer division.
                        val totalToDownload = midiSongs.size + jsonSongs.size + mxlSongs.size

                        // DOWNLOAD JSON FILES
                        jsonSongs.forEach {

                            // All fetches in the three loops start at once without waiting for
                            // each other. Their callbacks can finish in any order and all add to
                            // the same downloadedFiles counter.
                            apiService.fetchSongFile(it.songID, FileType.json.name).observeOnce(
                                lifeCycleOwner,
                                object : Observer<ResponseBody> {
                                    override fun onChanged(responseBody: ResponseBody?) {
                                        // A null body still counts toward progress, so the total
                                        // is reached. The flag stays false, so the next sync picks
                                        // up this file again.
                                        if (responseBody !== null) {
                                            //update the jsonDownloaded attribute of the song
                                            it.jsonDownloaded = true
                                            // Saves the same Song object that the filter returned,
                                            // now with its flag changed.
                                            songsVmHelper.update(it)

                                            //write the file to disk
                                            WriteToDiskManager.write(
                                                path, it.jsonFileName!!,
                                                FileType.json.name,
                                                responseBody
                                            )
                                        }

                                        //update the percent complete
                                        downloadedFiles += 1
                                        // This callback is only created when jsonSongs is not
                                        // empty, so totalToDownload is at least 1 here.
                                        data.value = downloadedFiles * 100 / totalToDownload
                                    }
                                })
                        }

                        // DOWNLOAD MIDI FILES
                        midiSongs.forEach {
                            apiService.fetchSongFile(it.songID, FileType.midi.name).observeOnce(
                                lifeCycleOwner,
                                object : Observer<ResponseBody> {
                                    // Follows the same steps as the JSON callback, setting the
                                    // MIDI flag and using the MIDI file name.
                                    override fun onChanged(responseBody: ResponseBody?) {
                                        if (responseBody !== null) {
                                            //update the midiDownloaded attribute of the song
                                            it.midiDownloaded = true
                                            songsVmHelper.update(it)

                                            //write the file to disk
                                            WriteToDiskManager.write(
                                                path, it.midiFileName!!,
                                                FileType.midi.name,
                                                responseBody
                                            )
                                        }

                                        //update the percent complete
                                        downloadedFiles += 1
                                        data.value = downloadedFiles * 100 / totalToDownload
                                    }
                                })
                        }

                        //DOWNLOAD MXL FILES
                        mxlSongs.forEach {
                            apiService.fetchSongFile(it.songID, FileType.mxl.name).observeOnce(
                                lifeCycleOwner,
                                object : Observer<ResponseBody> {
                                    // Follows the same steps as the JSON callback, setting the MXL
                                    // flag and using the MXL file name.
                                    override fun onChanged(responseBody: ResponseBody?) {
                                        if (responseBody !== null) {
                                            //update the mxlDownloaded attribute of the song
                                            it.mxlDownloaded = true
                                            songsVmHelper.update(it)

                                            //write the file to disk
                                            WriteToDiskManager.write(
                                                path, it.mxlFileName!!,
                                                FileType.mxl.name,
                                                responseBody
                                            )
                                        }

                                        //update the percent complete
                                        downloadedFiles += 1
                                        data.value = downloadedFiles * 100 / totalToDownload
                                    }
                                })
                        }

                        // With nothing to fetch, no callback ever runs, so completion is reported
                        // here.
                        if(totalToDownload == 0) {
                            data.value = 100
                        }

                    } else {
                        // A response whose status is not success is also reported as 100, with
                        // nothing downloaded.
                        data.value = 100
                    }
                }
            }
        )

        return data
    }
}

// Observes the LiveData for a single change, then removes the observer
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    // Wraps the caller's observer so that the wrapper can remove itself. Removing the caller's
    // observer would not work, because it was never registered.
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            // Removed after the first delivery, so later values of the same LiveData do not reach
            // the observer.
            removeObserver(this)
        }
    })
}
