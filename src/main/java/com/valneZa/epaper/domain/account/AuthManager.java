package com.valneZa.epaper.domain.account;

import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;
import ch.valneza.unity.piano.domain.oidc.OIDCUserData;

import com.valneZa.epaper.data.models.local.UserStatus;
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager;
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker;
import com.valneZa.epaper.misc.helpers.L;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The user's account state for the whole app: login and user data come from the OIDC login
 * (stored by OIDCLoginController), the store subscription from MonthlyPassChecker, the web
 * subscription and trial period from the OIDC user data, and the paywall switch from remote config.
 * Listeners hear about each later login or logout, on the thread that reports it (the main thread).
 */
@Singleton
public class AuthManager {

    /** Remote-config key; the value "true" turns the paywall off for everyone. */
    static final String KEY_PAYWALL_DISABLED = "paywallDisabled";

    private final OIDCLoginController oidcLoginController;
    private final Provider<MonthlyPassChecker> monthlyPassChecker;
    private final FirebaseRemoteConfigManager remoteConfigManager;
    private final CopyOnWriteArrayList<UserStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Inject
    public AuthManager(OIDCLoginController oidcLoginController,
                       Provider<MonthlyPassChecker> monthlyPassChecker,
                       FirebaseRemoteConfigManager remoteConfigManager) {
        this.oidcLoginController = oidcLoginController;
        this.monthlyPassChecker = monthlyPassChecker;
        this.remoteConfigManager = remoteConfigManager;
        oidcLoginController.addUserDataChangeListener(this::onUserDataChanged);
    }

    public boolean isUserLoggedIn() {
        return oidcLoginController.isUserLoggedIn();
    }

    /** An active store (Google Play) subscription on this device. */
    public boolean isUserHaveSubscription() {
        return monthlyPassChecker.get().isPassActive();
    }

    /** A subscription bought on the web, as the logged-in user's data says. */
    public boolean isUserWebSubscriber() {
        OIDCUserData userData = oidcLoginController.getOidcUserData();
        return userData != null && userData.getWebSubscriber();
    }

    public boolean isUserHasTrialPeriod() {
        OIDCUserData userData = oidcLoginController.getOidcUserData();
        return userData != null && userData.getTrialPeriod();
    }

    public boolean isPaywallDisabled() {
        return "true".equalsIgnoreCase(remoteConfigManager.getParameterByKey(KEY_PAYWALL_DISABLED));
    }

    public UserStatus getCurrentUserStatus() {
        return new UserStatus(isUserLoggedIn());
    }

    public void addLoginStateChangeListener(UserStatusChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeLoginStateListeners(UserStatusChangeListener listener) {
        listeners.remove(listener);
    }

    private void onUserDataChanged() {
        UserStatus status = getCurrentUserStatus();
        L.d("User status changed " + status);
        for (UserStatusChangeListener listener : listeners) {
            listener.onUserStatusChanged(status);
        }
    }
}
