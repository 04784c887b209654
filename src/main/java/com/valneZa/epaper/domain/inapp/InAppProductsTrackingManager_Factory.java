/*
 * Builds an InAppProductsTrackingManager from nine providers, one for each constructor argument,
 * kept in the order the constructor takes them. get() draws a value from every provider on each
 * call and passes them to newInstance, which is the only place here that calls the constructor;
 * create() is the static way to build the factory itself. The Singleton named in @ScopeMetadata is
 * metadata only: this class caches nothing, so reuse of one manager depends on whatever holds the
 * factory and its results.
 */
package com.valneZa.epaper.domain.inapp;

import ch.valneza.unity.piano.domain.piano.PianoComposeController;
import ch.tcs.android.misc.controllers.ApplicationStateController;

import com.valneZa.epaper.domain.account.AuthManager;
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager;
import com.valneZa.epaper.domain.account.piano.PianoEntitlementTracker;
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class InAppProductsTrackingManager_Factory implements Factory<InAppProductsTrackingManager> {
  /**
   * Each provider field supplies exactly one constructor argument and is read only inside get().
   */
  private final Provider<MonthlyPassChecker> monthlyPassCheckerProvider;

  private final Provider<ApplicationStateController> applicationStateControllerProvider;

  private final Provider<InAppManager> inAppManagerProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<PurchaseEventsListenerImpl> purchaseEventsListenerProvider;

  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  private final Provider<PianoComposeController> pianoComposeControllerProvider;

  private final Provider<PianoEntitlementTracker> pianoEntitlementTrackerProvider;

  private final Provider<InAppPreferences> inAppPreferencesProvider;

  /**
   * Only stores the providers without calling them, so no dependency is created before get() runs.
   */
  public InAppProductsTrackingManager_Factory(
      Provider<MonthlyPassChecker> monthlyPassCheckerProvider,
      Provider<ApplicationStateController> applicationStateControllerProvider,
      Provider<InAppManager> inAppManagerProvider, Provider<AuthManager> authManagerProvider,
      Provider<PurchaseEventsListenerImpl> purchaseEventsListenerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<PianoComposeController> pianoComposeControllerProvider,
      Provider<PianoEntitlementTracker> pianoEntitlementTrackerProvider,
      Provider<InAppPreferences> inAppPreferencesProvider) {
    this.monthlyPassCheckerProvider = monthlyPassCheckerProvider;
    this.applicationStateControllerProvider = applicationStateControllerProvider;
    this.inAppManagerProvider = inAppManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.purchaseEventsListenerProvider = purchaseEventsListenerProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.pianoComposeControllerProvider = pianoComposeControllerProvider;
    this.pianoEntitlementTrackerProvider = pianoEntitlementTrackerProvider;
    this.inAppPreferencesProvider = inAppPreferencesProvider;
  }

  @Override
  public InAppProductsTrackingManager get() {
    // Every call draws from all nine providers in argument order and constructs a new manager;
    // whether the dependencies themselves are shared is up to each provider.
    return newInstance(monthlyPassCheckerProvider.get(), applicationStateControllerProvider.get(), inAppManagerProvider.get(), authManagerProvider.get(), purchaseEventsListenerProvider.get(), paywallSystemManagerProvider.get(), pianoComposeControllerProvider.get(), pianoEntitlementTrackerProvider.get(), inAppPreferencesProvider.get());
  }

  /**
   * Takes the same parameters in the same order as the constructor; keep the factory rather than
   * calling this for every manager, since it only wraps the providers.
   */
  public static InAppProductsTrackingManager_Factory create(
      Provider<MonthlyPassChecker> monthlyPassCheckerProvider,
      Provider<ApplicationStateController> applicationStateControllerProvider,
      Provider<InAppManager> inAppManagerProvider, Provider<AuthManager> authManagerProvider,
      Provider<PurchaseEventsListenerImpl> purchaseEventsListenerProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<PianoComposeController> pianoComposeControllerProvider,
      Provider<PianoEntitlementTracker> pianoEntitlementTrackerProvider,
      Provider<InAppPreferences> inAppPreferencesProvider) {
    return new InAppProductsTrackingManager_Factory(monthlyPassCheckerProvider, applicationStateControllerProvider, inAppManagerProvider, authManagerProvider, purchaseEventsListenerProvider, paywallSystemManagerProvider, pianoComposeControllerProvider, pianoEntitlementTrackerProvider, inAppPreferencesProvider);
  }

  /**
   * Skips the providers and takes ready-made dependencies; get() goes through here too.
   */
  public static InAppProductsTrackingManager newInstance(MonthlyPassChecker monthlyPassChecker,
      ApplicationStateController applicationStateController, InAppManager inAppManager,
      AuthManager authManager, PurchaseEventsListenerImpl purchaseEventsListener,
      PaywallSystemManager paywallSystemManager, PianoComposeController pianoComposeController,
      PianoEntitlementTracker pianoEntitlementTracker, InAppPreferences inAppPreferences) {
    return new InAppProductsTrackingManager(monthlyPassChecker, applicationStateController, inAppManager, authManager, purchaseEventsListener, paywallSystemManager, pianoComposeController, pianoEntitlementTracker, inAppPreferences);
  }
}
