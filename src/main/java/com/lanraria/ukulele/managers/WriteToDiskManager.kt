/*
 * Saves downloaded response bodies and bundled assets as files in app storage, copying the bytes
 * stream to stream.
 */
package com.lanraria.ukulele.managers

import android.content.Context
import java.io.File
import okhttp3.ResponseBody

class WriteToDiskManager {
    companion object {
        /**
         * Writes the body to path/fileType/fileName, creating the folder.
         */
        fun write(path: String, fileName: String, fileType: String, body: ResponseBody) {
            val folder = File(path, fileType)
            // The result of mkdirs is ignored, and an existing file of the same name is
            // overwritten; use closes both streams even when the copy fails.
            folder.mkdirs()
            body.byteStream().use { input ->
                File(folder, fileName).outputStream().use { input.copyTo(it) }
            }
        }

        fun copyAssetToFilesDir(context: Context, name: String) {
            context.assets.open(name).use { input ->
                File(context.filesDir, name).outputStream().use { input.copyTo(it) }
            }
        }
    }
}
