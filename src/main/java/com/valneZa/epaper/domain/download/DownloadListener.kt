/*
 * Receives a download's result, either the written file or a loading error, alongside the progress
 * callbacks it inherits.
 */
package com.valneZa.epaper.domain.download

import com.valneZa.epaper.data.network.misc.ProgressResponseBody
import java.io.File

interface DownloadListener : ProgressResponseBody.ProgressListener {

    fun onFileDownloaded(file: File, wasAvailableInCache: Boolean)
    fun onLoadingError()

}
