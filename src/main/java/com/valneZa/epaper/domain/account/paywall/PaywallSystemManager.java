package com.valneZa.epaper.domain.account.paywall;

import android.net.Uri;

import com.valneZa.epaper.config.network.ServerConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The paywall system in use: OIDC login through the content server's sign-in pages, which send the
 * user back to the app's deep link (epaper://loginSuccess?code=...), and Piano for the paywall.
 */
@Singleton
public class PaywallSystemManager {

    public static final String LOGIN_REDIRECT_URI = "epaper://loginSuccess";

    @Inject
    public PaywallSystemManager() {
    }

    public boolean isOIDCLogin() {
        return true;
    }

    public String getOIDCLoginUrl() {
        return oidcPageUrl("/oidc/login");
    }

    public String getOIDCRegistrationURL() {
        return oidcPageUrl("/oidc/register");
    }

    /** Store purchases are reported to Piano whenever the OIDC / Piano paywall is in use. */
    public boolean shouldSendPurchaseInfo() {
        return isOIDCLogin();
    }

    private static String oidcPageUrl(String path) {
        return ServerConfig.INSTANCE.getBaseUrl() + path + "?redirect_uri=" + Uri.encode(LOGIN_REDIRECT_URI);
    }
}
