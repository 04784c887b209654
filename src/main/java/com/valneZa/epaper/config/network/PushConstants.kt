package com.valneZa.epaper.config.network

/**
 * Push subscription names and the push endpoints of the content server (paths below ServerConfig.baseUrl).
 */
object PushConstants {
    const val BREAKING_NEWS_SUBSCRIPTION = "breaking-news"

    const val REGISTER_PATH = "/push/register"
    const val SUBSCRIPTIONS_PATH = "/push/subscriptions"
    const val SUBSCRIBE_PATH = "/push/subscribe"
    const val UNSUBSCRIBE_PATH = "/push/unsubscribe"
}
