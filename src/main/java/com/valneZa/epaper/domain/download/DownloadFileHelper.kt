/*
 * Joins a download's directory path and file name with "/" and asks FileUtils for that file in its
 * cache. reset keeps no state to clear.
 */
package com.valneZa.epaper.domain.download

import com.valneZa.epaper.data.models.local.DownloadModel
import com.valneZa.epaper.misc.utils.FileUtils
import java.io.File

/**
 * Resolves the target file of one download.
 */
class DownloadFileHelper {

    fun getDownloadFile(fileUtils: FileUtils, downloadModel: DownloadModel): File =
        fileUtils.getFileInCache("${downloadModel.downloadDirPath}/${downloadModel.fileName}")

    fun reset() = Unit
}
