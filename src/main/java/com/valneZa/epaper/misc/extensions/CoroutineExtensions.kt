package com.valneZa.epaper.misc.extensions

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

private val silentScope = CoroutineScope(
    SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, error ->
        Timber.e(error, "launchSilent block failed")
    }
)

/**
 * Fire-and-forget: runs the block on the IO dispatcher; a failure is logged, never thrown.
 */
fun launchSilent(block: suspend CoroutineScope.() -> Unit) {
    silentScope.launch(block = block)
}
