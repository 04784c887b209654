package com.valneZa.epaper.domain.inapp.billing

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The base64 X.509 public key that store purchase signatures are checked against. No key is
 * built in: it is empty unless the setting epaper.billing.licence names one (tests that sign
 * their own purchases). With an empty key no purchase verifies.
 */
@Singleton
class InAppBillingLicenceKeyProvider @Inject constructor() {

    val licence: String
        get() = System.getProperty(LICENCE_PROPERTY)?.trim() ?: ""

    companion object {
        const val LICENCE_PROPERTY = "epaper.billing.licence"
    }
}
