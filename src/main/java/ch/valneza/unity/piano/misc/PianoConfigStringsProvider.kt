package ch.valneza.unity.piano.misc

/**
 * Configurable strings of the Piano templates. A null CSS keeps the default overlay CSS.
 */
class PianoConfigStringsProvider {

    @Volatile
    var pianoAdditionalCss: String? = null
}
