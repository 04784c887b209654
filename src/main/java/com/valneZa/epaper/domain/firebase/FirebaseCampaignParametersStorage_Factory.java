/*
 * Creates FirebaseCampaignParametersStorage for Dagger. Because the storage has no dependencies,
 * one shared factory object serves every caller, and get() simply calls the no-argument
 * constructor.
 */
package com.valneZa.epaper.domain.firebase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class FirebaseCampaignParametersStorage_Factory implements Factory<FirebaseCampaignParametersStorage> {
  @Override
  public FirebaseCampaignParametersStorage get() {
    return newInstance();
  }

  public static FirebaseCampaignParametersStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCampaignParametersStorage newInstance() {
    return new FirebaseCampaignParametersStorage();
  }

  /**
   * The holder class delays creating the shared factory until create() first touches it, and JVM
   * class initialization ensures that creation happens only once.
   */
  private static final class InstanceHolder {
    private static final FirebaseCampaignParametersStorage_Factory INSTANCE = new FirebaseCampaignParametersStorage_Factory();
  }
}
