/*
 * Runs as a WorkManager worker that sends every stored song view not yet marked uploaded to the
 * API and writes each call's outcome back to the database. A shared counter, started at the number
 * of pending views, drops in each API callback, and the future succeeds when it reaches zero, even
 * if some uploads failed.
 */
package com.lanraria.ukulele.managers

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.services.database.songView.SongView

class UploadNotUploadedSongViewsManager(var context: Context, var params: WorkerParameters) : ListenableWorker(context, params) {

    /**
     * The cast throws unless the context is the UkuleleApplication, because both services come
     * from it.
     */
    private val dbService = (context as UkuleleApplication).dbService
    private val apiService = (context as UkuleleApplication).apiService

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->

            val songViews = dbService.songViewsVmHelper.getAllSongViews().filter { songView: SongView -> !songView.uploaded }

            // With 3 pending views the future completes on the third callback, whatever order the
            // callbacks arrive in.
            var songViewsToUploadCount = songViews.size

            // Completes if such array is empty
            if (songViewsToUploadCount == 0)
                completer.set(Result.success())

            songViews.forEach { songView ->

                apiService.uploadSongView(songView.songID, songView.createdDate) { success: Boolean ->
                    songView.uploaded = success
                    // Written whether or not the upload worked, so a failed view stays unuploaded
                    // for a later run.
                    dbService.songViewsVmHelper.update(songView)

                    songViewsToUploadCount -= 1

                    // Completes if nothing left to upload
                    if (songViewsToUploadCount == 0)
                        completer.set(Result.success())
                }

            }

        }
    }
}
