/*
 * Qualifier for Dagger bindings; runtime retention keeps it readable through reflection.
 */
package com.valneZa.epaper.di.qualifiers

import javax.inject.Qualifier

@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class FuWAppPreference
