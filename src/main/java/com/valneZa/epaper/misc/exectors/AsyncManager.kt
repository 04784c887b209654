package com.valneZa.epaper.misc.exectors

import java.util.concurrent.Executor
import javax.inject.Inject
import timber.log.Timber

/**
 * Runs work on the app's background executor. A failing task is logged and does not take the
 * worker thread down.
 */
class AsyncManager @Inject constructor(private val executor: Executor) {

    fun execute(task: () -> Unit) {
        executor.execute {
            try {
                task()
            } catch (e: Exception) {
                Timber.e(e, "background task failed")
            }
        }
    }
}
