/*
 * Fills the two injected fields of EPaperFirebaseMessagingService for Dagger: its PushTokenManager
 * and its SystemNotificationManager. create stores one provider per field. injectMembers takes a
 * value from each provider and writes it through the static inject methods, which assign the field
 * directly on the given instance.
 */
package com.valneZa.epaper.domain.firebase;

import com.valneZa.epaper.domain.pushes.PushTokenManager;
import com.valneZa.epaper.domain.pushes.SystemNotificationManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class EPaperFirebaseMessagingService_MembersInjector implements MembersInjector<EPaperFirebaseMessagingService> {
  private final Provider<PushTokenManager> pushTokenManagerProvider;

  private final Provider<SystemNotificationManager> systemNotificationManagerProvider;

  public EPaperFirebaseMessagingService_MembersInjector(
      Provider<PushTokenManager> pushTokenManagerProvider,
      Provider<SystemNotificationManager> systemNotificationManagerProvider) {
    this.pushTokenManagerProvider = pushTokenManagerProvider;
    this.systemNotificationManagerProvider = systemNotificationManagerProvider;
  }

  @Override
  public void injectMembers(EPaperFirebaseMessagingService instance) {
    injectPushTokenManager(instance, pushTokenManagerProvider.get());
    injectSystemNotificationManager(instance, systemNotificationManagerProvider.get());
  }

  public static MembersInjector<EPaperFirebaseMessagingService> create(
      Provider<PushTokenManager> pushTokenManagerProvider,
      Provider<SystemNotificationManager> systemNotificationManagerProvider) {
    return new EPaperFirebaseMessagingService_MembersInjector(pushTokenManagerProvider, systemNotificationManagerProvider);
  }

  /**
   * Writes the field directly from another class, so the field cannot be private. The method is
   * static, so other generated code can set this one field on its own.
   */
  @InjectedFieldSignature("com.valneZa.epaper.domain.firebase.EPaperFirebaseMessagingService.pushTokenManager")
  public static void injectPushTokenManager(EPaperFirebaseMessagingService instance,
      PushTokenManager pushTokenManager) {
    instance.pushTokenManager = pushTokenManager;
  }

  @InjectedFieldSignature("com.valneZa.epaper.domain.firebase.EPaperFirebaseMessagingService.systemNotificationManager")
  public static void injectSystemNotificationManager(EPaperFirebaseMessagingService instance,
      SystemNotificationManager systemNotificationManager) {
    instance.systemNotificationManager = systemNotificationManager;
  }
}
