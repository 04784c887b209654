/*
 * Handles the outcome of a file download. On success it streams the response body through a
 * progress-reporting wrapper into the target file, notifies the listener and resets the helper. A
 * missing body, or an IOException while writing, instead removes any partial file, reports a
 * loading error and resets the helper.
 */
package com.valneZa.epaper.domain.download

import com.valneZa.epaper.data.models.local.DownloadModel
import com.valneZa.epaper.data.network.misc.ProgressResponseBody
import com.valneZa.epaper.misc.helpers.L
import com.valneZa.epaper.misc.utils.FileUtils
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import java.io.IOException

internal class DownloadFileCallback(
        private val fileUtils: FileUtils,
        private val downloadModel: DownloadModel,
        private val downloadListener: DownloadListener?,
        private val helper: DownloadFileHelper
) :
        (ResponseBody?, Throwable?) -> Unit {

    override fun invoke(body: ResponseBody?, error: Throwable?) {
        // A null body is the failure signal; the error is used only for logging.
        if (body == null) {
            L.d("loading error ${error?.message}")
            val file = helper.getDownloadFile(fileUtils, downloadModel)
            if (file.exists()) {
                if (!file.delete()) {
                    L.e("can't delete file")
                }
            }
            downloadListener?.onLoadingError()
            helper.reset()
            return
        }

        fileUtils.createDirInCache(downloadModel.downloadDirPath)
        // The listener is attached before the source is read, so progress callbacks fire while
        // writeAll copies the data.
        var progressResponseBody = ProgressResponseBody(body)
        progressResponseBody.progressListener = downloadListener

        val file = helper.getDownloadFile(fileUtils, downloadModel)
        val sink = file.sink().buffer()
        try {
            sink.writeAll(progressResponseBody.source())
        } catch (e: IOException) {
            // A dropped connection or failed read ends as a failed load: the partial file goes.
            runCatching { sink.close() }
            body.close()
            // Calling back with a null body reuses the failure path, which deletes the partial
            // file and resets the helper.
            invoke(null, e)
            return
        }
        sink.close()
        L.d("file downloaded ${downloadModel.fileName}")
        // false marks the file as freshly downloaded rather than taken from the cache.
        downloadListener?.onFileDownloaded(file, false)
        helper.reset()
    }

}
