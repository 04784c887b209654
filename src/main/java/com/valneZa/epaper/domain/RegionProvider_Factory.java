/*
 * Builds RegionProvider instances for Dagger from two providers, one for CustomPreferences and one
 * for FirebaseConfigValuesProvider. create wraps the providers once. Each get() then pulls a value
 * from both and hands them to newInstance, which calls the constructor with the preferences first.
 */
package com.valneZa.epaper.domain;

import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider;
import com.valneZa.epaper.misc.preferences.CustomPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class RegionProvider_Factory implements Factory<RegionProvider> {
  private final Provider<CustomPreferences> customAppPreferenceProvider;

  private final Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider;

  public RegionProvider_Factory(Provider<CustomPreferences> customAppPreferenceProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider) {
    this.customAppPreferenceProvider = customAppPreferenceProvider;
    this.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
  }

  @Override
  public RegionProvider get() {
    // Each call constructs a new RegionProvider. The Singleton scope recorded on the class is not
    // enforced here, so any reuse of one instance has to come from whatever wraps this factory.
    return newInstance(customAppPreferenceProvider.get(), firebaseConfigValuesProvider.get());
  }

  public static RegionProvider_Factory create(
      Provider<CustomPreferences> customAppPreferenceProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider) {
    return new RegionProvider_Factory(customAppPreferenceProvider, firebaseConfigValuesProvider);
  }

  public static RegionProvider newInstance(CustomPreferences customAppPreference,
      FirebaseConfigValuesProvider firebaseConfigValuesProvider) {
    return new RegionProvider(customAppPreference, firebaseConfigValuesProvider);
  }
}
