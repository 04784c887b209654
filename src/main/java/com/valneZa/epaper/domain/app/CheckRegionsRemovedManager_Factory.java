/*
 * Builds CheckRegionsRemovedManager instances for Dagger from five providers: an Activity,
 * DialogUtils, FirebaseConfigValuesProvider, CustomPreferences and DateFormatUtils. create stores
 * the providers. get() asks each provider for a value in constructor order, and newInstance passes
 * the five values straight to the constructor. The empty ScopeMetadata marks the binding as
 * unscoped, and get() always constructs a new manager.
 */
package com.valneZa.epaper.domain.app;

import android.app.Activity;

import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider;
import com.valneZa.epaper.misc.preferences.CustomPreferences;
import com.valneZa.epaper.misc.utils.DateFormatUtils;
import com.valneZa.epaper.misc.utils.DialogUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public final class CheckRegionsRemovedManager_Factory implements Factory<CheckRegionsRemovedManager> {
  /**
   * Supplies the Activity the manager is built with. Each manager is tied to whichever Activity
   * this provider returns at the moment get() runs.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<DialogUtils> dialogUtilsProvider;

  private final Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider;

  private final Provider<CustomPreferences> customPreferencesProvider;

  private final Provider<DateFormatUtils> dateUtilsProvider;

  public CheckRegionsRemovedManager_Factory(Provider<Activity> activityProvider,
      Provider<DialogUtils> dialogUtilsProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider,
      Provider<CustomPreferences> customPreferencesProvider,
      Provider<DateFormatUtils> dateUtilsProvider) {
    this.activityProvider = activityProvider;
    this.dialogUtilsProvider = dialogUtilsProvider;
    this.firebaseConfigValuesProvider = firebaseConfigValuesProvider;
    this.customPreferencesProvider = customPreferencesProvider;
    this.dateUtilsProvider = dateUtilsProvider;
  }

  @Override
  public CheckRegionsRemovedManager get() {
    // The argument order must match the newInstance signature, which in turn matches the
    // constructor's parameter order.
    return newInstance(activityProvider.get(), dialogUtilsProvider.get(), firebaseConfigValuesProvider.get(), customPreferencesProvider.get(), dateUtilsProvider.get());
  }

  public static CheckRegionsRemovedManager_Factory create(
      Provider<Activity> activityProvider, Provider<DialogUtils> dialogUtilsProvider,
      Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider,
      Provider<CustomPreferences> customPreferencesProvider,
      Provider<DateFormatUtils> dateUtilsProvider) {
    return new CheckRegionsRemovedManager_Factory(activityProvider, dialogUtilsProvider, firebaseConfigValuesProvider, customPreferencesProvider, dateUtilsProvider);
  }

  /**
   * Can also be called directly, without providers, when all five values are already at hand.
   */
  public static CheckRegionsRemovedManager newInstance(Activity activity, DialogUtils dialogUtils,
      FirebaseConfigValuesProvider firebaseConfigValuesProvider,
      CustomPreferences customPreferences, DateFormatUtils dateUtils) {
    return new CheckRegionsRemovedManager(activity, dialogUtils, firebaseConfigValuesProvider, customPreferences, dateUtils);
  }
}
