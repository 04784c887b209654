/*
 * Builds EditionDateValuesProvider instances for Dagger from a FirebaseRemoteConfigManager
 * provider and a DateFormatUtils provider. create keeps both providers. Each get() takes one value
 * from each and hands them to newInstance, which calls the constructor with the remote-config
 * manager first.
 */
package com.valneZa.epaper.domain.firebase;

import com.valneZa.epaper.misc.utils.DateFormatUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public final class EditionDateValuesProvider_Factory implements Factory<EditionDateValuesProvider> {
  private final Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider;

  private final Provider<DateFormatUtils> dateUtilsProvider;

  public EditionDateValuesProvider_Factory(
      Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider,
      Provider<DateFormatUtils> dateUtilsProvider) {
    this.firebaseRemoteConfigManagerProvider = firebaseRemoteConfigManagerProvider;
    this.dateUtilsProvider = dateUtilsProvider;
  }

  @Override
  public EditionDateValuesProvider get() {
    // Both dependencies are fetched when get() is called, not when the factory is created, so the
    // result reflects whatever the providers return at that moment.
    return newInstance(firebaseRemoteConfigManagerProvider.get(), dateUtilsProvider.get());
  }

  public static EditionDateValuesProvider_Factory create(
      Provider<FirebaseRemoteConfigManager> firebaseRemoteConfigManagerProvider,
      Provider<DateFormatUtils> dateUtilsProvider) {
    return new EditionDateValuesProvider_Factory(firebaseRemoteConfigManagerProvider, dateUtilsProvider);
  }

  public static EditionDateValuesProvider newInstance(
      FirebaseRemoteConfigManager firebaseRemoteConfigManager, DateFormatUtils dateUtils) {
    return new EditionDateValuesProvider(firebaseRemoteConfigManager, dateUtils);
  }
}
