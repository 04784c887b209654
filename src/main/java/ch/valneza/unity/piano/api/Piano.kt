package ch.valneza.unity.piano.api

import ch.valneza.unity.piano.misc.PianoMapper
import ch.valneza.unity.piano.misc.PianoWebViewUtils

/**
 * Static access to the Piano helper services for code that is not injected (template web views).
 */
object Piano {

    val serviceLocator = PianoServiceLocator()

    fun providePianoMapper(): PianoMapper = serviceLocator.pianoMapper

    fun providePianoWebViewUtils(): PianoWebViewUtils = serviceLocator.pianoWebViewUtils
}
