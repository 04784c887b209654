package com.valneZa.epaper.config.network

/**
 * Where the content server lives. The system property `epaper.server.url` overrides the default,
 * and is read on every access so a server started later (tests, the start command) can set it.
 */
object ServerConfig {
    const val SERVER_URL_PROPERTY = "epaper.server.url"
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"

    /**
     * Base URL without a trailing slash, e.g. "http://127.0.0.1:8080".
     */
    val baseUrl: String
        get() = (System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL)
            .trim().trimEnd('/')
}
