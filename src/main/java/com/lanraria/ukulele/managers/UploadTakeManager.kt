/*
 * Runs as a WorkManager worker that uploads one take described by its input data. If the API
 * reports success, it marks that take uploaded and deletes its file. The future fails if the input
 * is missing or mistyped, or if the take is not already in the database. Once the upload callback
 * runs, the result is success whether or not the upload worked.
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

class UploadTakeManager(var context: Context, var params: WorkerParameters): ListenableWorker(context, params) {

    private val dbService = (context as UkuleleApplication).dbService
    private val apiService = (context as UkuleleApplication).apiService

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->

            try {

                // get input data
                val data = inputData.keyValueMap
                // Each cast throws if its key is absent or holds another type, and the catch below
                // turns that into a failure result. Tempo must have been stored as an Int.
                val takeID = data["takeID"] as String
                val file = File(data["filePath"] as String)
                val bpm = (data["tempo"] as Int)
                val songID = data["songID"] as String

                // find the take
                val takes = dbService.takeVmHelper.allTakes()
                // Found by matching takeID against the full list, and the first match wins if ids
                // repeat.
                val take: Take? = takes.firstOrNull { tk -> tk.takeID == takeID }

                // be sure the take is in the database
                if (take == null) {
                    return@getFuture completer.set(Result.failure())
                }

                // upload take
                apiService.uploadTake(takeID, file, bpm, songID) {success ->

                    if (success) {

                        // change take 'uploaded' variable to true and update it
                        take.uploaded = true
                        dbService.takeVmHelper.update(take)

                        // delete file from cache
                        file.delete()
                    }

                    // Reached on both outcomes, so a failed upload still reports success and
                    // leaves the take not uploaded.
                    completer.set(Result.success())
                }

            } catch (e: Exception) {
                completer.set(Result.failure())
            }
        }
    }
}
