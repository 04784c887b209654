package com.valneZa.epaper.domain.download

import com.valneZa.epaper.data.models.local.DownloadModel
import com.valneZa.epaper.misc.utils.FileUtils
import java.io.File

/**
 * Resolves the target file of one download; it is kept until reset(), so every step of that
 * download (write, clean-up) uses the same file.
 */
class DownloadFileHelper {

    private var file: File? = null

    fun getDownloadFile(fileUtils: FileUtils, downloadModel: DownloadModel): File =
        file ?: fileUtils.getFileInCache("${downloadModel.downloadDirPath}/${downloadModel.fileName}").also { file = it }

    fun reset() {
        file = null
    }
}
