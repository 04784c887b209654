package ch.valneza.unity.multilanguage

/**
 * Tells interested screens that the language file changed, so they can apply the language again.
 */
class UnityMultiLanguageApi {
    private val fileUpdateListeners = mutableListOf<() -> Unit>()

    @Synchronized
    fun addOnFileUpdateListener(listener: () -> Unit) {
        fileUpdateListeners.add(listener)
    }

    @Synchronized
    fun removeOnFileUpdateListener(listener: () -> Unit) {
        fileUpdateListeners.remove(listener)
    }

    fun notifyFileUpdated() {
        val listeners = synchronized(this) { fileUpdateListeners.toList() }
        listeners.forEach { it() }
    }
}
