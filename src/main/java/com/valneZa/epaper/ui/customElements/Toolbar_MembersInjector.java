/*
 * Sets the three dependency fields of a Toolbar view from providers captured at construction.
 * injectMembers calls get() on each provider once, in the order auth manager, region provider,
 * config provider. It passes each result to a public static setter that assigns the field
 * directly.
 */
package com.valneZa.epaper.ui.customElements;

import com.valneZa.epaper.domain.RegionProvider;
import com.valneZa.epaper.domain.account.AuthManager;
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Unlike the activity injector, it fills no supertype fields, so injection changes only these
 * three fields.
 */
@QualifierMetadata
@DaggerGenerated
public final class Toolbar_MembersInjector implements MembersInjector<Toolbar> {
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<RegionProvider> regionProvider;

  private final Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider;

  /**
   * Keeps the providers without resolving them. Nothing is fetched until injectMembers runs, so a
   * failing provider is noticed only then.
   */
  public Toolbar_MembersInjector(Provider<AuthManager> authManagerProvider,
      Provider<RegionProvider> regionProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider) {
    this.authManagerProvider = authManagerProvider;
    this.regionProvider = regionProvider;
    this.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
  }

  public static MembersInjector<Toolbar> create(Provider<AuthManager> authManagerProvider,
      Provider<RegionProvider> regionProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider) {
    return new Toolbar_MembersInjector(authManagerProvider, regionProvider, firebaseConfigValuesProvider);
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.customElements.Toolbar.authManager")
  public static void injectAuthManager(Toolbar instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  @InjectedFieldSignature("com.valneZa.epaper.ui.customElements.Toolbar.firebaseConfigValuesProvider")
  public static void injectFirebaseConfigValuesProvider(Toolbar instance,
      FirebaseConfigValuesProvider firebaseConfigValuesProvider) {
    instance.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
  }

  /**
   * Assigns the field directly, so Toolbar's regionProvider field cannot be private. A null
   * instance throws NullPointerException.
   */
  @InjectedFieldSignature("com.valneZa.epaper.ui.customElements.Toolbar.regionProvider")
  public static void injectRegionProvider(Toolbar instance, RegionProvider regionProvider) {
    instance.regionProvider = regionProvider;
  }

  /**
   * Calling this again on the same toolbar asks every provider again and overwrites all three
   * fields. An exception from one get() leaves the fields after it unset.
   */
  @Override
  public void injectMembers(Toolbar instance) {
    injectAuthManager(instance, authManagerProvider.get());
    injectRegionProvider(instance, regionProvider.get());
    injectFirebaseConfigValuesProvider(instance, firebaseConfigValuesProvider.get());
  }
}
