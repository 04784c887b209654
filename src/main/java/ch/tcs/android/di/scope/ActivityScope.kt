package ch.tcs.android.di.scope

import javax.inject.Scope

/**
 * One instance per activity (or per fragment injector declared next to the activities).
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
