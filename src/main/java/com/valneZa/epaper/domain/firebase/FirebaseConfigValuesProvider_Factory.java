/*
 * Builds FirebaseConfigValuesProvider instances for Dagger from a FirebaseRemoteConfigManager
 * provider and an ObjectToStringConverter provider. create keeps both providers. Each get() takes
 * a value from each, and newInstance passes them to the constructor in that order.
 */
package com.valneZa.epaper.domain.firebase;

import com.valneZa.epaper.misc.converters.ObjectToStringConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public final class FirebaseConfigValuesProvider_Factory implements Factory<FirebaseConfigValuesProvider> {
  private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;

  private final Provider<ObjectToStringConverter> objectToStringConverterProvider;

  public FirebaseConfigValuesProvider_Factory(
      Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider,
      Provider<ObjectToStringConverter> objectToStringConverterProvider) {
    this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
    this.objectToStringConverterProvider = objectToStringConverterProvider;
  }

  @Override
  public FirebaseConfigValuesProvider get() {
    // The manager is requested before the converter, matching the constructor's parameter order.
    return newInstance(firebaseRemoteConfigManagerProvider.get(), objectToStringConverterProvider.get());
  }

  public static FirebaseConfigValuesProvider_Factory create(
      Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider,
      Provider<ObjectToStringConverter> objectToStringConverterProvider) {
    return new FirebaseConfigValuesProvider_Factory(firebaseRemoteConfigManagerProvider, objectToStringConverterProvider);
  }

  public static FirebaseConfigValuesProvider newInstance(
      FirebaseRemoteConfigManager firebaseRemoteConfigManager,
      ObjectToStringConverter objectToStringConverter) {
    return new FirebaseConfigValuesProvider(firebaseRemoteConfigManager, objectToStringConverter);
  }
}
