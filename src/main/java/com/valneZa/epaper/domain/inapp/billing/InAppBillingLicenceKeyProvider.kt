package com.valneZa.epaper.domain.inapp.billing

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The base64 X.509 public key that store purchase signatures are checked against. No key is
 * built in: while it is empty no purchase verifies.
 */
@Singleton
class InAppBillingLicenceKeyProvider @Inject constructor() {

    var licence: String = ""
}
