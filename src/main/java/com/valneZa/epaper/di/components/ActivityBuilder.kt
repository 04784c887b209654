/*
 * Registers which activities and dialog fragments can be injected through Dagger's Android
 * support, and with which extra modules. For each abstract method, the ContributesAndroidInjector
 * processor generates a subcomponent and an injector factory keyed by the method's return type.
 * That subcomponent carries ActivityScope and installs the listed modules on top of the parent
 * component's bindings. At runtime, a call such as AndroidInjection.inject on one of these classes
 * looks up the factory, builds the subcomponent and fills the instance's injected members. A class
 * that is not listed here has no factory, so injecting it fails at runtime.
 */
package com.valneZa.epaper.di.components

import ch.tcs.android.di.scope.ActivityScope

import com.valneZa.epaper.di.modules.AppReviewFragmentScopeModule
import com.valneZa.epaper.di.modules.ArchiveActivityModule
import com.valneZa.epaper.di.modules.ContactSettingsModule
import com.valneZa.epaper.di.modules.DemoActivityModule
import com.valneZa.epaper.di.modules.GenericFragmentActivityScopeModule
import com.valneZa.epaper.di.modules.HiddenSettingsActivityModule
import com.valneZa.epaper.di.modules.LoginRequiredFragmentScopeModule
import com.valneZa.epaper.di.modules.MainActivityModule
import com.valneZa.epaper.di.modules.PDFDetailsActivityModule
import com.valneZa.epaper.di.modules.PaywallInfoActivityModule
import com.valneZa.epaper.di.modules.PurchaseActivityModule
import com.valneZa.epaper.di.modules.PushPromptFragmentScopeModule
import com.valneZa.epaper.di.modules.RegisterActivityModule
import com.valneZa.epaper.di.modules.SettingsActivityModule
import com.valneZa.epaper.di.modules.SimpleWebViewActivityModule
import com.valneZa.epaper.domain.internalmapstates.CustomDisplayedAlertsDebugActivity
import com.valneZa.epaper.ui.activities.ArchiveActivity
import com.valneZa.epaper.ui.activities.ContactsSettingsActivity
import com.valneZa.epaper.ui.activities.DemoActivity
import com.valneZa.epaper.ui.activities.HiddenSettingsActivity
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PDFViewActivity
import com.valneZa.epaper.ui.activities.PaywallInfoActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import com.valneZa.epaper.ui.activities.RegisterActivity
import com.valneZa.epaper.ui.activities.SettingsActivity
import com.valneZa.epaper.ui.activities.SimpleWebViewActivity
import com.valneZa.epaper.ui.activities.SplashActivity
import com.valneZa.epaper.ui.activities.WebPageDetailsActivity
import com.valneZa.epaper.ui.fragments.LoginRequiredPromptDialogFragment
import com.valneZa.epaper.ui.screens.appreview.AppReviewPromptDialogFragment
import com.valneZa.epaper.ui.screens.boards.GenericNotificationBoardDialogFragment
import com.valneZa.epaper.ui.screens.push.prompt.PushPromptFragment
import com.valneZa.h24.epaper.di.modules.WebActivityModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The enclosing component must include this module. The abstract methods are never called; they
 * only describe bindings for code generation.
 */
@Module
abstract class ActivityBuilder {

  /**
   * The method name has no effect on the generated bindings. The return type selects the injected
   * class, and a class may appear in only one such method per component, or Dagger reports a
   * duplicate binding at compile time.
   */
  @ActivityScope
  @ContributesAndroidInjector(modules = [PDFDetailsActivityModule::class])
  internal abstract fun bindPDFViewActivity(): PDFViewActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [ContactSettingsModule::class])
  internal abstract fun bindContactsSettingsActivity(): ContactsSettingsActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [ArchiveActivityModule::class])
  internal abstract fun bindArchiveActivity(): ArchiveActivity

  /**
   * An empty module list gives the subcomponent only the parent's bindings plus ActivityScope, so
   * anything this class injects must already be provided higher up.
   */
  @ActivityScope
  @ContributesAndroidInjector(modules = [])
  internal abstract fun bindSplashActivity(): SplashActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [])
  internal abstract fun bindCustomDisplayedAlertsDebugActivity(): CustomDisplayedAlertsDebugActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [DemoActivityModule::class])
  internal abstract fun bindDemoActivity(): DemoActivity

  /**
   * Fragments are bound here the same way as activities. Each gets its own ActivityScope
   * subcomponent directly under the parent component, not nested inside its host activity's
   * subcomponent. So bindings from an activity module are not visible to it, and its scoped
   * objects are separate from the host's.
   */
  @ActivityScope
  @ContributesAndroidInjector(modules = [PushPromptFragmentScopeModule::class])
  internal abstract fun bindPushPromptFragment(): PushPromptFragment

  @ActivityScope
  @ContributesAndroidInjector(modules = [SettingsActivityModule::class])
  internal abstract fun bindSettingsActivity(): SettingsActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [LoginRequiredFragmentScopeModule::class])
  internal abstract fun bindLoginRequiredPromptDialogFragment(): LoginRequiredPromptDialogFragment

  @ActivityScope
  @ContributesAndroidInjector(modules = [GenericFragmentActivityScopeModule::class])
  internal abstract fun bindGenericNotificationBoardDialogFragment(): GenericNotificationBoardDialogFragment

  @ActivityScope
  @ContributesAndroidInjector(modules = [AppReviewFragmentScopeModule::class])
  internal abstract fun bindAppReviewPromptDialogFragment(): AppReviewPromptDialogFragment

  @ActivityScope
  @ContributesAndroidInjector(modules = [PaywallInfoActivityModule::class])
  internal abstract fun bindPaywallInfoActivity(): PaywallInfoActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [MainActivityModule::class])
  internal abstract fun bindMainActivity(): MainActivity

  @ActivityScope
  @ContributesAndroidInjector(modules = [RegisterActivityModule::class])
  internal abstract fun bindRegisterActivity(): RegisterActivity

  /**
   * Each injection builds a fresh subcomponent, so an ActivityScope object is shared only within
   * one injected instance and not across two launches of the same activity.
   */
  @ActivityScope
  @ContributesAndroidInjector(
    modules = [PurchaseActivityModule::class]
  )
  internal abstract fun bindPurchaseActivity(): PurchaseActivity

  @ActivityScope
  @ContributesAndroidInjector(
    modules = [WebActivityModule::class]
  )
  internal abstract fun bindWebPageDetailsActivity(): WebPageDetailsActivity

  @ActivityScope
  @ContributesAndroidInjector(
    modules = [HiddenSettingsActivityModule::class]
  )
  internal abstract fun bindHiddenSettingsActivity(): HiddenSettingsActivity

  @ActivityScope
  @ContributesAndroidInjector(
    modules = [SimpleWebViewActivityModule::class]
  )
  /**
   * Adding a screen means adding a method like this one with its module. Removing an entry while
   * the class still calls injection makes that call fail at runtime.
   */
  internal abstract fun bindSimpleWebViewActivity(): SimpleWebViewActivity
}
