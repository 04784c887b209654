package com.valneZa.epaper.domain.account.paywall

import com.valneZa.epaper.config.network.ServerConfig
import javax.inject.Inject

/**
 * Account pages of the OIDC login service (on the content server).
 */
class UserAccountConfigProvider @Inject constructor() {

    val myAccountLink: String?
        get() = ServerConfig.baseUrl + "/oidc/account"

    fun getDeleteAccountLink(): String? = ServerConfig.baseUrl + "/oidc/account/delete"
}
