/*
 * Builds FirebaseConfigLoadSynchronizer for Dagger from a single FirebaseRemoteConfigManager
 * provider. create wraps the provider, and each get() pulls a manager from it and passes it to
 * newInstance, which calls the constructor.
 */
package com.valneZa.epaper.domain.firebase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class FirebaseConfigLoadSynchronizer_Factory implements Factory<FirebaseConfigLoadSynchronizer> {
  private final Provider<FirebaseRemoteConfigManager> fbRemoteConfigManagerProvider;

  public FirebaseConfigLoadSynchronizer_Factory(
      Provider<FirebaseRemoteConfigManager> fbRemoteConfigManagerProvider) {
    this.fbRemoteConfigManagerProvider = fbRemoteConfigManagerProvider;
  }

  @Override
  public FirebaseConfigLoadSynchronizer get() {
    return newInstance(fbRemoteConfigManagerProvider.get());
  }

  public static FirebaseConfigLoadSynchronizer_Factory create(
      Provider<FirebaseRemoteConfigManager> fbRemoteConfigManagerProvider) {
    return new FirebaseConfigLoadSynchronizer_Factory(fbRemoteConfigManagerProvider);
  }

  public static FirebaseConfigLoadSynchronizer newInstance(
      FirebaseRemoteConfigManager fbRemoteConfigManager) {
    return new FirebaseConfigLoadSynchronizer(fbRemoteConfigManager);
  }
}
