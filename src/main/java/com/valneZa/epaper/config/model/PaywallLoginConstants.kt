package com.valneZa.epaper.config.model

/**
 * Hosts of the app links that paywall and login pages navigate to, compared with the host of the
 * URL being loaded (e.g. "epaper://home" has the host "home").
 */
object PaywallLoginConstants {
    const val HOME = "home"
    const val INAPP_OFFERS = "inapp-offers"
    const val INAPP_OFFERS_SECOND = "in-app-offers"
    const val LOGIN_SUCCESS = "loginSuccess"
    const val REGISTRATION_SUCCESS = "registrationSuccess"
    const val ACTIVATE_DIGITAL_SUBSCRIPTION = "activateDigitalSubscription"
}
