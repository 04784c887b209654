package com.valneZa.epaper.domain.account.piano

import javax.inject.Inject

/**
 * Held by MainActivity for re-login of C1 (OIDC) accounts. With OIDC login the login service
 * itself asks for a new sign-in, so nothing is triggered from here.
 */
class C1ReLoginManager @Inject constructor()
