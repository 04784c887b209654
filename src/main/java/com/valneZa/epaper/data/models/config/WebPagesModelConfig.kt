package com.valneZa.epaper.data.models.config

/**
 * Links of the legal web pages, as set in remote config; a missing link opens nothing.
 */
class WebPagesModelConfig(
    val privacyPolicy: String?,
    val termsAndConditions: String?
)
