/*
 * Each edition gets a Task, kept in tasks under its id. Its run goes through three steps in order
 * on the executor: fetch the pages model, fetch each file one after another, then store the model
 * through a temporary file. Cancel, progress and completion all work through the Task. The worker
 * reads isCancelled and the current call, and writes progress. Posted main-thread code checks that
 * the map still holds that same Task before it notifies, so a run that was cancelled or replaced
 * stays silent.
 */
package com.valneZa.epaper.domain.download

import com.google.gson.Gson
import com.valneZa.epaper.config.model.PageMetaTypes
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.config.network.ServerConfig
import com.valneZa.epaper.data.models.local.DownloadModel
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.network.PagesModel
import com.valneZa.epaper.domain.EditionDocDeleteManager
import com.valneZa.epaper.misc.extensions.model.filterPageDocs
import com.valneZa.epaper.misc.extensions.model.getPageDocsURLForType
import com.valneZa.epaper.misc.extensions.model.getPageMetas
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.ElementPathsUtils
import com.valneZa.epaper.misc.utils.FileUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Downloads an edition for reading: its pages model, then the PDF and thumbnail of every page and
 * the articles of its boxes, into the edition's directory (ElementPathsUtils). The pages model is
 * stored last, so an edition counts as downloaded only when all its files are there. Listeners
 * hear about state changes on the main thread.
 */
@Singleton
class EditionDownloadManager @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val executor: Executor,
    private val handlerUtils: BaseHandlerUtils,
    private val fileUtils: FileUtils,
    private val elementPathsUtils: ElementPathsUtils,
    editionDocDeleteManager: EditionDocDeleteManager
) {

    /**
     * Progress runs from 0 to 100 and only means something while the status is DOWNLOADING.
     */
    fun interface DownloadStateListener {
        fun onDownloadStateChanged(editionId: String, status: RefinedEditionStatus, progress: Int)
    }

    /**
     * The fields are volatile because the worker thread and the caller of cancel read and write
     * them at the same time.
     */
    private class Task(val edition: RefinedLightEdition) {
        @Volatile var isCancelled = false
        @Volatile var call: Call? = null
        @Volatile var progress = 0
    }

    /**
     * At most one Task per edition; a key is present exactly while that edition counts as
     * downloading.
     */
    private val tasks = ConcurrentHashMap<String, Task>()
    private val listeners = CopyOnWriteArrayList<DownloadStateListener>()

    init {
        // Deleted editions are reported as AVAILABLE at 0, so screens offer them for download
        // again.
        editionDocDeleteManager.addEditionDocsDeleteListener { editionIds ->
            editionIds.forEach { notify(it, RefinedEditionStatus.AVAILABLE, 0) }
        }
    }

    fun addListener(listener: DownloadStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: DownloadStateListener) {
        listeners.remove(listener)
    }

    /**
     * True only once storePagesModel has renamed its file into place, which happens after every
     * file was fetched.
     */
    fun isDownloaded(editionId: String): Boolean = File(elementPathsUtils.getPagesFilePath(editionId)).isFile

    fun isDownloading(editionId: String): Boolean = tasks.containsKey(editionId)

    /**
     * Returns 0 once the task is gone, even after a successful download.
     */
    fun getProgress(editionId: String): Int = tasks[editionId]?.progress ?: 0

    fun download(edition: RefinedLightEdition) {
        // A second call while one is running is ignored: no restart and no notification.
        if (tasks.containsKey(edition.editionId)) return
        val task = Task(edition)
        tasks[edition.editionId] = task
        notify(edition.editionId, RefinedEditionStatus.DOWNLOADING, 0)
        executor.execute { run(task) }
    }

    fun cancel(editionId: String) {
        // Removing the task first makes run's posted completion find no matching Task, so only
        // this AVAILABLE notification is sent.
        val task = tasks.remove(editionId) ?: return
        task.isCancelled = true
        // Cancelling the current request makes its execute or body read throw, which ends run in
        // its catch block.
        task.call?.cancel()
        notify(editionId, RefinedEditionStatus.AVAILABLE, 0)
    }

    private fun notify(editionId: String, status: RefinedEditionStatus, progress: Int) {
        listeners.forEach { it.onDownloadStateChanged(editionId, status, progress) }
    }

    private fun run(task: Task) {
        val editionId = task.edition.editionId
        val succeeded = try {
            val pagesModel = fetchPagesModel(task)
            pagesModel.filterPageDocs()
            downloadPages(task, pagesModel)
            // A cancel that lands after the last file still keeps the edition from counting as
            // downloaded.
            if (!task.isCancelled) storePagesModel(editionId, pagesModel)
            true
        } catch (e: Exception) {
            // Failures caused by a cancel are expected and are not logged.
            if (!task.isCancelled) Timber.e(e, "edition %s not downloaded", editionId)
            false
        }
        handlerUtils.post {
            // Example: a cancel followed by a new download puts a new Task in the map, so the old
            // run's result is dropped and does not end the new download.
            if (tasks[editionId] === task) {
                tasks.remove(editionId)
                notify(editionId, if (succeeded) RefinedEditionStatus.DOWNLOADED else RefinedEditionStatus.AVAILABLE, if (succeeded) 100 else 0)
            }
        }
    }

    /**
     * Written here rather than through the cache manager's queue, so the edition is complete on
     * disk before anyone hears it is downloaded.
     */
    private fun storePagesModel(editionId: String, pagesModel: PagesModel) {
        val file = File(elementPathsUtils.getPagesFilePath(editionId))
        // Writing to a temporary file and then renaming it means the pages path never holds
        // half-written JSON. A failed rename throws, and run reports AVAILABLE.
        val tmp = File(file.parentFile, file.name + ".tmp")
        file.parentFile?.mkdirs()
        tmp.writeText(gson.toJson(pagesModel))
        if (!tmp.renameTo(file)) throw IOException("pages of $editionId not stored")
    }

    private fun fetchPagesModel(task: Task): PagesModel {
        val request = Request.Builder().url("${ServerConfig.baseUrl}/editions/${task.edition.editionId}/pages.json").build()
        // Stored so that cancel can stop this request.
        val call = okHttpClient.newCall(request).also { task.call = it }
        call.execute().use { response ->
            val body = response.body
            // Any non-2xx code or missing body fails the whole edition.
            if (!response.isSuccessful || body == null) throw IOException("pages of ${task.edition.editionId}: HTTP ${response.code}")
            return gson.fromJson(body.charStream(), PagesModel::class.java)
        }
    }

    private fun downloadPages(task: Task, pagesModel: PagesModel) {
        val editionId = task.edition.editionId
        val docs = pagesModel.pageDocsContainer?.docs ?: throw IOException("edition $editionId has no pages")
        // PDF URLs are paired with docs by position; getOrNull skips a doc that has no PDF URL.
        val pdfUrls = pagesModel.getPageDocsURLForType(PageMetaTypes.PDF) ?: emptyList()

        // The whole list is built before any fetch, so files.size is fixed for the progress sums.
        val files = mutableListOf<Pair<String, File>>()
        docs.forEachIndexed { index, doc ->
            pdfUrls.getOrNull(index)?.url?.let { files.add(it to File(elementPathsUtils.getPdfFilePath(editionId, index))) }
            doc.pageDocElements?.firstOrNull { it.key == PageMetaTypes.THUMBNAIL }?.url
                ?.let { files.add(it to File(elementPathsUtils.getThumbFilePath(editionId, index))) }
        }
        // Article files are named by the page index of getPageMetas; a box missing its url or
        // articleId is skipped.
        pagesModel.getPageMetas()?.forEachIndexed { page, pageMeta ->
            pageMeta.boxes.orEmpty().forEach { box ->
                val url = box.url ?: return@forEach
                val articleId = box.articleId ?: return@forEach
                files.add(url to File(elementPathsUtils.getWebFilePath(editionId, page, articleId)))
            }
        }
        // Order: the PDF and thumbnail of each page, then the articles. With an empty list nothing
        // is fetched and the model is still stored.
        files.forEachIndexed { index, (url, file) ->
            if (task.isCancelled) throw IOException("cancelled")
            downloadFile(task, url, file) { fraction ->
                val progress = ((index + fraction) * 100 / files.size).toInt()
                // Example: if 15 was last posted, 17 is skipped and 20 is posted; the first post
                // comes at 5 or more.
                if (progress >= task.progress + PROGRESS_STEP) {
                    task.progress = progress
                    handlerUtils.post { if (tasks[editionId] === task) notify(editionId, RefinedEditionStatus.DOWNLOADING, progress) }
                }
            }
        }
    }

    /**
     * Runs on the worker thread and blocks until the body has gone through DownloadFileCallback.
     */
    private fun downloadFile(task: Task, url: String, file: File, onProgress: (Float) -> Unit) {
        var failed = false
        val listener = object : DownloadListener {
            override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                // With an unknown length, no progress is reported inside this file; progress jumps
                // at the next file.
                if (contentLength > 0) onProgress(bytesRead.toFloat() / contentLength)
            }

            override fun onFileDownloaded(file: File, wasAvailableInCache: Boolean) = Unit

            override fun onLoadingError() {
                // Only recorded here; the throw after the call turns it into a failure of the run.
                failed = true
            }
        }
        // A file with no parent directory gets an empty directory path.
        val model = DownloadModel(file.parent ?: "", file.name)
        val callback = DownloadFileCallback(fileUtils, model, listener, DownloadFileHelper())
        val call = okHttpClient.newCall(Request.Builder().url(url).build()).also { task.call = it }
        call.execute().use { response ->
            val body = response.body?.takeIf { response.isSuccessful }
            callback(body, if (body == null) IOException("$url: HTTP ${response.code}") else null)
        }
        if (failed) throw IOException("$url not loaded")
    }

    companion object {
        /**
         * In percentage points of the whole edition.
         */
        private const val PROGRESS_STEP = 5
    }
}
