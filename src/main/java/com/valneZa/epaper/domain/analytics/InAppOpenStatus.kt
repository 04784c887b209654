package com.valneZa.epaper.domain.analytics

import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Remembers from where the in-app purchase screen was last opened (2: the purchase screen or the paywall
 * overlay's offers).
 */
@Singleton
class InAppOpenStatus @Inject constructor() {

    @Volatile
    private var openContext = NOT_SET

    fun setContext(context: Int) {
        Timber.d("In-app screen opened from context $context (was $openContext)")
        openContext = context
    }

    private companion object {
        const val NOT_SET = 0
    }
}
