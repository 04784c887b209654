/*
 * Builds FirebaseRemoteConfigManager for Dagger from three providers: the FirebaseRemoteConfig
 * client, an ApplicationStateController and an ObjectToStringConverter. create keeps the
 * providers, get() fetches one value from each in constructor order, and newInstance calls the
 * constructor. Among these factories, the manager is a dependency of the config values, edition
 * date and load synchronizer factories.
 */
package com.valneZa.epaper.domain.firebase;

import ch.tcs.android.misc.controllers.ApplicationStateController;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valneZa.epaper.misc.converters.ObjectToStringConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class FirebaseRemoteConfigManager_Factory implements Factory<FirebaseRemoteConfigManager> {
  private final Provider<FirebaseRemoteConfig> mFirebaseRemoteConfigProvider;

  private final Provider<ApplicationStateController> applicationStateControllerProvider;

  private final Provider<ObjectToStringConverter> converterProvider;

  public FirebaseRemoteConfigManager_Factory(
      Provider<FirebaseRemoteConfig> mFirebaseRemoteConfigProvider,
      Provider<ApplicationStateController> applicationStateControllerProvider,
      Provider<ObjectToStringConverter> converterProvider) {
    this.mFirebaseRemoteConfigProvider = mFirebaseRemoteConfigProvider;
    this.applicationStateControllerProvider = applicationStateControllerProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public FirebaseRemoteConfigManager get() {
    // All three dependencies are resolved at call time. If any provider throws, no manager is
    // created.
    return newInstance(mFirebaseRemoteConfigProvider.get(), applicationStateControllerProvider.get(), converterProvider.get());
  }

  public static FirebaseRemoteConfigManager_Factory create(
      Provider<FirebaseRemoteConfig> mFirebaseRemoteConfigProvider,
      Provider<ApplicationStateController> applicationStateControllerProvider,
      Provider<ObjectToStringConverter> converterProvider) {
    return new FirebaseRemoteConfigManager_Factory(mFirebaseRemoteConfigProvider, applicationStateControllerProvider, converterProvider);
  }

  public static FirebaseRemoteConfigManager newInstance(
      FirebaseRemoteConfig mFirebaseRemoteConfig,
      ApplicationStateController applicationStateController, ObjectToStringConverter converter) {
    return new FirebaseRemoteConfigManager(mFirebaseRemoteConfig, applicationStateController, converter);
  }
}
