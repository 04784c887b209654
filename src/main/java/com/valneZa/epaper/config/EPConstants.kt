/*
 * Holds fixed preference-store names, a Firebase app name and per-flavor boolean flags, plus two
 * flags combined from them.
 */
package com.valneZa.epaper.config

object EPConstants {

    /* Preference names */
    val CUSTOM_PREFERENCES_NAME = "CustomAppPreference"
    val PAYWALL_PREFERENCES = "PaywallPreference"
    val FIREBASE_CUSTOM_ALERT_PREFERENCE = "FirebaseCustomAlertPreference"
    val PUSH_TOKEN_PREFERENCE = "PushTokenPreference"
    val FUW_PREFERENCE = "FuWPreference"
    val PURCHASE_STATUS_PREFERENCE = "PurchaseStatusPreference"
    val PRIVATE_PREFERENCES = "PurchasePrivatePrefences"

    /* Firebase name */
    val FIREBASE_APP_NAME = "EP-PUSH"

    /* Flavor */
    val isBIL get() = false
    val isSZ get() = false
    val isFuW get() = false
    val isDL get() = false
    val isZU get() = false
    val isZZ get() = false
    val isSF get() = false
    val isTDG get() = false
    val isLMD get() = false
    val isDB get() = false
    val is24H get() = false
    val isDemo get() = false

    /* Any other */
    val isIntroScreenVisible: Boolean get() = isSZ || isLMD || isBIL || is24H || isTDG
    val isZRZFamily: Boolean get() = isZU || isDL || isZZ
}
