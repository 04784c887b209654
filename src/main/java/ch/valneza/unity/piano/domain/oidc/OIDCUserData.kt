package ch.valneza.unity.piano.domain.oidc

/**
 * The signed-in user as the OIDC token endpoint returns it (JSON). The flags are false when the
 * service leaves them out; "emergency" marks a token issued while the login service runs in
 * emergency mode (no account pages available).
 */
data class OIDCUserData(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val c1UserId: String? = null,
    val token: String? = null,
    val webSubscriber: Boolean = false,
    val trialPeriod: Boolean = false,
    val emergency: Boolean = false
)
