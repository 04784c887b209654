/*
 * Runs the shared Piano composer with per-screen tags and with entitlement parameters built fresh
 * by the tracker on each call. The class keeps the last seen user status, taken first from
 * AuthManager. The login-state listener registered in init compares each new status with it, so
 * the login composer run fires only when a logged-out user becomes logged in. The listener then
 * stores the new status. If the user is already logged in when the singleton is built, the login
 * run happens at once.
 */
package com.valneZa.epaper.domain.account.piano

import ch.valneza.unity.piano.domain.piano.PianoComposeController
import com.valneZa.epaper.data.models.local.UserStatus
import com.valneZa.epaper.domain.account.AuthManager
import io.piano.android.composer.ComposerException
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ShowTemplate
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DiscoPianoComposeController @Inject constructor(
    private val pianoComposeController: PianoComposeController,
    private val authManager: AuthManager,
    private val pianoEntitlementTracker: PianoEntitlementTracker
) {
    /**
     * Last known status; handleLoginStatusChange reads it before overwriting it, so it always
     * holds the status from the previous event.
     */
    var userStatus: UserStatus = authManager.currentUserStatus

    init {
        // The listener goes through the companion function with this controller passed in, and
        // that function updates userStatus.
        authManager.addLoginStateChangeListener { newStatus -> handleLoginStatusChange(this, newStatus) }
        if(userStatus.isUserLoggedIn)
            executeComposerForLogin()
    }

    fun executeComposerForEdition(
        editionId: String,
        isHaveAccessToEdition: Boolean,
        callback: (Event<ShowTemplate>) -> Unit,
        errorCallback: ((ComposerException) -> Unit)? = null
    ) {
        // Example: editionId "abc" with access gives ["abc", "singleEditionBuyer"]; an empty id
        // without access gives an empty list.
        val tags = ArrayList<String>()
        if (editionId.isNotEmpty())
            tags.add(editionId)
        if (isHaveAccessToEdition)
            tags.add("singleEditionBuyer")

        pianoComposeController.executeWithTags(
            tags,
            null,
            null,
            pianoEntitlementTracker.getEntitlementLoadingParameters(),
            callback,
            errorCallback
        )
    }

    /**
     * Passes null tags and a no-op callback and gives no error callback, so any template event or
     * failure from this run is dropped.
     */
    fun executeComposerForLogin() {
        pianoComposeController.executeWithTags(
            null,
            null,
            null,
            pianoEntitlementTracker.getEntitlementLoadingParameters(),
            callback = { },
        )
    }

    fun executeComposerForMain(
        customParameters: Map<String, String>? = null,
        callback: (Event<ShowTemplate>) -> Unit,
        errorCallback: ((ComposerException) -> Unit)? = null
    ) {
        // Unlike the login run, an empty tag list is passed rather than null.
        val tags = ArrayList<String>()

        pianoComposeController.executeWithTags(
            tags,
            customParameters,
            null,
            pianoEntitlementTracker.getEntitlementLoadingParameters(),
            callback,
            errorCallback
        )
    }

    fun setPianoComposeCustomVarsListener(listener: ((Map<String, String>?) -> Unit)?) {
        pianoComposeController.setCustomVarsSendingListener(listener)
    }

    companion object {
        const val FRONT = "front"
        const val LIST = "list"
        const val CONTENT = "content"

        // Runs the login composer only on a transition from logged out to logged in
        private fun handleLoginStatusChange(
            controller: DiscoPianoComposeController,
            userStatus: UserStatus
        ) {
            if (!controller.userStatus.isUserLoggedIn && userStatus.isUserLoggedIn) {
                controller.executeComposerForLogin()
            }

            // Assigned after the check so the comparison sees the previous status; a repeated
            // logged-in event then does not rerun the login composer.
            controller.userStatus = userStatus
        }
    }
}
