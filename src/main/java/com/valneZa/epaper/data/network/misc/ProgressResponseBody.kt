/*
 * Wraps an OkHttp response body so each read of its source tells a listener the bytes read so far,
 * the total length and whether the end came.
 */
package com.valneZa.epaper.data.network.misc

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Passes the body through and reports every read to progressListener.
 */
class ProgressResponseBody(private val responseBody: ResponseBody) : ResponseBody() {

    var progressListener: ProgressListener? = null

    /**
     * Lazy, so every source() call returns the same wrapper with its one running counter.
     */
    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // -1 marks the end and is not counted; a 10000-byte body read as 8192 then 1808
                // bytes reports 8192, then 10000, then 10000 with done.
                if (bytesRead != -1L) totalBytesRead += bytesRead
                progressListener?.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource

    interface ProgressListener {
        /** contentLength is -1 when unknown; done is true once the end is reached. */
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)
    }
}
