package com.valneZa.epaper.data.models.local

import java.io.Serializable

/**
 * Content of the login-required prompt. secondText is the optional second action (e.g. "register
 * here"); isSubscriptionPrompt marks the prompt shown to logged-in users without a subscription,
 * whose button leads to the subscription offers instead of the login.
 */
data class ReLoginCampaign(
    val enabled: Boolean,
    val title: String,
    val message: String,
    val button: String,
    val secondText: String?,
    val isSubscriptionPrompt: Boolean = false
) : Serializable
