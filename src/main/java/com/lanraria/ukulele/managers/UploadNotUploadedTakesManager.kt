/*
 * Runs as a WorkManager worker that uploads every take not yet marked uploaded whose recording is
 * in the cache Take directory. Each successful take is marked uploaded and its file deleted. A
 * shared counter starts at the number of pending takes and drops once per take, either in the API
 * callback or at once when the file is missing, and the future succeeds when it reaches zero. An
 * exception while the takes are being set up or listed completes it with failure instead.
 */
package com.lanraria.ukulele.managers

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.services.database.take.Take
import java.io.File

class UploadNotUploadedTakesManager(var context: Context, var params: WorkerParameters): ListenableWorker(context, params) {

    private val dbService = (context as UkuleleApplication).dbService
    private val apiService = (context as UkuleleApplication).apiService
    /**
     * Each file path is this string joined with the take's fileName, so the trailing slash is
     * needed.
     */
    val filesPath = context.cacheDir.absolutePath + "/Take/"

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->

            try {

                // Run before any lookup so that the directory exists, and mkdir creates only this
                // last level.
                createTakeDirectory()

                val takes = dbService.takeVmHelper.allTakes().filter { take -> !take.uploaded }
                var numOfTakesToUpload = takes.size

                if (numOfTakesToUpload == 0)
                    completer.set(Result.success())

                takes.forEach { take: Take ->

                    val file = File(filesPath + take.fileName)

                    // With an empty fileName the path is the directory itself, which exists, so
                    // the empty check is what skips such a take.
                    if (take.fileName.isNotEmpty() && file.exists()) {

                        apiService.uploadTake(take.takeID, file, take.tempo, take.songID) { success ->

                            if (success) {
                                take.uploaded = true
                                dbService.takeVmHelper.update(take)

                                // Only a successful upload removes the cached file, so on failure
                                // the file and uploaded=false remain for the next run.
                                file.delete()
                            }

                            // Counted down on both success and failure, so the run finishes even
                            // when uploads fail.
                            numOfTakesToUpload -= 1

                            if (numOfTakesToUpload == 0)
                                completer.set(Result.success())

                        }
                    } else {
                        // A skipped take is counted down too, so the run can still finish.
                        numOfTakesToUpload -= 1

                        if (numOfTakesToUpload == 0)
                            completer.set(Result.success())
                    }
                }
            } catch (e: Exception) {
                completer.set(Result.failure())
            }
        }
    }

    private fun createTakeDirectory() {
        val takeDirectory = File(filesPath)
        if (!takeDirectory.exists()) {
            takeDirectory.mkdir()
        }
    }
}
