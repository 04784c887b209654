package com.valneZa.epaper.data.models.config

/**
 * Remote config for the forced update: app versions below minVersionCode must update before use. The dialog
 * shows title, message and button; the button opens url, or the app's store page when url is missing.
 */
class ForceUpdateConfig(
    val minVersionCode: Int,
    val title: String?,
    val message: String?,
    val button: String?,
    val url: String?
)
