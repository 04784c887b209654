/*
 * Applies the app language to an activity right away. It applies it again each time the
 * multi-language API reports an updated language file. The update listener is added at ON_CREATE
 * and removed at ON_DESTROY. Both calls use the same lambda instance, so the removal matches the
 * registration.
 */
package com.valneZa.epaper.domain.locale

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.domain.language.LanguageManager
import javax.inject.Inject

class LanguageApiSetupInitializer @Inject constructor(
    private val languageManager: LanguageManager
) {
    fun init(activity: FragmentActivity) {
        // Re-applies the app language when the language file is updated
        val listener: () -> Unit = {
            languageManager.setAppLanguage(activity)
        }
        languageManager.setAppLanguage(activity)
        // A newly added observer is sent the events up to the current state. So ON_CREATE still
        // arrives if init runs after the activity was created.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                EPApplication.get().unityMultiLanguageApi.addOnFileUpdateListener(listener)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                EPApplication.get().unityMultiLanguageApi.removeOnFileUpdateListener(listener)
            }
        })
    }
}
