package com.valneZa.epaper.misc.extensions.widget

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.valneZa.epaper.misc.extensions.android.getColorCompat
import com.valneZa.h24.epaper.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import timber.log.Timber

private const val TIMEOUT_MS = 15_000

private val imageLoader: ExecutorService by lazy {
    Executors.newFixedThreadPool(2) { runnable -> Thread(runnable, "image-loader").apply { isDaemon = true } }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Shows the placeholder at once, then loads the image on a background thread: an http(s) URL or a
 * file path. If the view has been given another image meanwhile (recycled list items), the late
 * result is dropped. A failed load keeps the placeholder.
 */
fun ImageView.loadImageWithPlaceHolder(url: String?) {
    setImageDrawable(ColorDrawable(context.getColorCompat(R.color.utils_image_placeholder)))
    setTag(R.id.utils_image_url_tag, url)
    if (url.isNullOrEmpty()) return

    imageLoader.execute {
        val bitmap = try {
            decodeBitmap(url)
        } catch (e: Exception) {
            Timber.e(e, "image not loaded: %s", url)
            null
        }
        if (bitmap != null) {
            mainHandler.post {
                if (getTag(R.id.utils_image_url_tag) == url) setImageBitmap(bitmap)
            }
        }
    }
}

private fun decodeBitmap(source: String): Bitmap? {
    if (!source.startsWith("http")) return BitmapFactory.decodeFile(source)
    val connection = URL(source).openConnection() as HttpURLConnection
    connection.connectTimeout = TIMEOUT_MS
    connection.readTimeout = TIMEOUT_MS
    return try {
        connection.inputStream.use { BitmapFactory.decodeStream(it) }
    } finally {
        connection.disconnect()
    }
}
