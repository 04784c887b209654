/*
 * Fills the dependency fields of a PurchaseActivity from eleven providers held since construction.
 * A caller builds the injector through create or the constructor, then calls injectMembers on each
 * activity instance. That method calls get() on every provider in a fixed order and hands each
 * value to a static setter that writes one field directly. The Android injector goes through
 * DaggerAppCompatActivity_MembersInjector, and the other ten go through this class's own setters.
 * Because the setters are public and static, other code can set a single field without the
 * provider set.
 */
package com.valneZa.epaper.ui.activities;

import com.valneZa.epaper.domain.account.AuthManager;
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager;
import com.valneZa.epaper.domain.analytics.InAppOpenStatus;
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider;
import com.valneZa.epaper.domain.inapp.InAppManager;
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager;
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils;
import com.valneZa.epaper.misc.utils.DateFormatUtils;
import com.valneZa.epaper.misc.utils.IntentUtils;
import com.valneZa.epaper.ui.navigators.MenuNavigator;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Holds no state beyond the providers. Injecting the same activity twice calls every provider
 * again and overwrites all eleven fields.
 */
@QualifierMetadata
@DaggerGenerated
public final class PurchaseActivity_MembersInjector implements MembersInjector<PurchaseActivity> {
  /**
   * Its value is written through DaggerAppCompatActivity_MembersInjector rather than a setter of
   * this class. That the call compiles with a PurchaseActivity argument shows the activity extends
   * DaggerAppCompatActivity, which owns the target field.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<DateFormatUtils> dateFormatUtilsProvider;

  private final Provider<MenuNavigator> menuNavigatorProvider;

  private final Provider<IntentUtils> intentUtilsProvider;

  private final Provider<SubscriptionsManager> subscriptionsManagerProvider;

  private final Provider<InAppManager> inAppManagerProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<InAppOpenStatus> inAppOpenStatusProvider;

  private final Provider<PaywallSystemManager> paywallSystemManagerProvider;

  private final Provider<ChromeCustomTabsUtils> chromeCustomTabsUtilsProvider;

  private final Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider;

  /**
   * Only stores the providers and runs no get() here, so a provider that fails does so at the
   * first injectMembers call, not when the injector is built.
   */
  public PurchaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DateFormatUtils> dateFormatUtilsProvider,
      Provider<MenuNavigator> menuNavigatorProvider,
      Provider<IntentUtils> intentUtilsProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<InAppManager> inAppManagerProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<InAppOpenStatus> inAppOpenStatusProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<ChromeCustomTabsUtils> chromeCustomTabsUtilsProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.dateFormatUtilsProvider = dateFormatUtilsProvider;
    this.menuNavigatorProvider = menuNavigatorProvider;
    this.intentUtilsProvider = intentUtilsProvider;
    this.subscriptionsManagerProvider = subscriptionsManagerProvider;
    this.inAppManagerProvider = inAppManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.inAppOpenStatusProvider = inAppOpenStatusProvider;
    this.paywallSystemManagerProvider = paywallSystemManagerProvider;
    this.chromeCustomTabsUtilsProvider = chromeCustomTabsUtilsProvider;
    this.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
  }

  /**
   * Passes its arguments to the constructor in the same order. Each parameter has a distinct
   * generic type, so a swapped argument fails to compile instead of wiring the wrong dependency.
   */
  public static MembersInjector<PurchaseActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DateFormatUtils> dateFormatUtilsProvider,
      Provider<MenuNavigator> menuNavigatorProvider,
      Provider<IntentUtils> intentUtilsProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<InAppManager> inAppManagerProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<InAppOpenStatus> inAppOpenStatusProvider,
      Provider<PaywallSystemManager> paywallSystemManagerProvider,
      Provider<ChromeCustomTabsUtils> chromeCustomTabsUtilsProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider) {
    return new PurchaseActivity_MembersInjector(androidInjectorProvider, dateFormatUtilsProvider, menuNavigatorProvider, intentUtilsProvider, subscriptionsManagerProvider, inAppManagerProvider, authManagerProvider, inAppOpenStatusProvider, paywallSystemManagerProvider, chromeCustomTabsUtilsProvider, firebaseConfigValuesProvider);
  }

  /**
   * Assigns the field directly, so the field in PurchaseActivity cannot be private. A null
   * instance throws NullPointerException, while a null authManager is stored as given.
   */
  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.authManager")
  public static void injectAuthManager(PurchaseActivity instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.chromeCustomTabsUtils")
  public static void injectChromeCustomTabsUtils(PurchaseActivity instance,
      ChromeCustomTabsUtils chromeCustomTabsUtils) {
    instance.chromeCustomTabsUtils = chromeCustomTabsUtils;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.dateFormatUtils")
  public static void injectDateFormatUtils(PurchaseActivity instance,
      DateFormatUtils dateFormatUtils) {
    instance.dateFormatUtils = dateFormatUtils;
  }

  /**
   * The annotation string names the exact field written here, so it has to follow that field if it
   * is renamed or moved.
   */
  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.firebaseConfigValuesProvider")
  public static void injectFirebaseConfigValuesProvider(PurchaseActivity instance,
      FirebaseConfigValuesProvider firebaseConfigValuesProvider) {
    instance.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.inAppManager")
  public static void injectInAppManager(PurchaseActivity instance, InAppManager inAppManager) {
    instance.inAppManager = inAppManager;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.inAppOpenStatus")
  public static void injectInAppOpenStatus(PurchaseActivity instance,
      InAppOpenStatus inAppOpenStatus) {
    instance.inAppOpenStatus = inAppOpenStatus;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.intentUtils")
  public static void injectIntentUtils(PurchaseActivity instance, IntentUtils intentUtils) {
    instance.intentUtils = intentUtils;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.menuNavigator")
  public static void injectMenuNavigator(PurchaseActivity instance, MenuNavigator menuNavigator) {
    instance.menuNavigator = menuNavigator;
  }

  /**
   * Like the other setters, it takes an already resolved value, which lets code or tests supply a
   * PaywallSystemManager without any Provider.
   */
  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.paywallSystemManager")
  public static void injectPaywallSystemManager(PurchaseActivity instance,
      PaywallSystemManager paywallSystemManager) {
    instance.paywallSystemManager = paywallSystemManager;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.activities.PurchaseActivity.subscriptionsManager")
  public static void injectSubscriptionsManager(PurchaseActivity instance,
      SubscriptionsManager subscriptionsManager) {
    instance.subscriptionsManager = subscriptionsManager;
  }

  /**
   * Each provider is asked exactly once per call, in the order below. The supertype's android
   * injector is set before any activity-specific field, which matters only if some provider's
   * get() has side effects that depend on order.
   */
  @Override
  public void injectMembers(PurchaseActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectDateFormatUtils(instance, dateFormatUtilsProvider.get());
    injectMenuNavigator(instance, menuNavigatorProvider.get());
    injectIntentUtils(instance, intentUtilsProvider.get());
    injectSubscriptionsManager(instance, subscriptionsManagerProvider.get());
    injectInAppManager(instance, inAppManagerProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
    injectInAppOpenStatus(instance, inAppOpenStatusProvider.get());
    injectPaywallSystemManager(instance, paywallSystemManagerProvider.get());
    injectChromeCustomTabsUtils(instance, chromeCustomTabsUtilsProvider.get());
    // This is the last assignment. Code in the activity that reads any of these fields is safe
    // only after injectMembers has returned, because an exception from an earlier get() leaves
    // later fields unset.
    injectFirebaseConfigValuesProvider(instance, firebaseConfigValuesProvider.get());
  }
}
