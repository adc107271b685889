package com.lanraria.ukulele.utils

/**
 * The files of a song. The name is both the URL segment of the download and the folder in filesDir.
 */
enum class FileType {
    json, midi, mxl
}
