/*
 * Holds the UTM source, medium and campaign of an incoming deep link plus its referrer, as one
 * shared instance. proceedDynamicLink overwrites all four on each link, with null for any query
 * parameter the link lacks, and the lifecycle observer set up in init resets them.
 */
package com.valneZa.epaper.domain.firebase

import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class FirebaseCampaignParametersStorage @Inject constructor() {
    var source: String? = null
    var medium: String? = null
    var campaign: String? = null
    var referrer: String? = null

    fun proceedDynamicLink(deepLink: Uri, referrer: String?) {
        source = deepLink.getQueryParameter("utm_source")
        this.referrer = referrer
        Timber.d("source $source")
        campaign = deepLink.getQueryParameter("utm_campaign")
        medium = deepLink.getQueryParameter("utm_medium")
    }

    /**
     * Adding an observer to the process lifecycle must happen on the main thread, so this
     * singleton must first be created there.
     */
    init {
        // Campaign parameters are dropped once the app goes to the background
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event: Lifecycle.Event ->
            if (Lifecycle.Event.ON_PAUSE == event) {
                this.source = null
                medium = null
                campaign = null
                referrer = null
            }
        })
    }
}
