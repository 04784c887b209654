/*
 * Forces app resources to the locale from TargetConstants. setAppLanguage applies it to the given
 * context and, when it differs, to that context's application context. updateResources sets the
 * JVM default locale and skips the rest when the resources already use that locale. Otherwise it
 * copies the configuration, sets the locale in the way the API level supports and writes the copy
 * back. On API 24 and later, the target locale is put first, ahead of the device defaults.
 */
package com.valneZa.epaper.domain.language

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.valneZa.epaper.config.targets.TargetConstants
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LanguageManager @Inject constructor(private val targetConstants: TargetConstants) {

    @SuppressLint("NewApi")
    private fun setLocaleForApi24(config: Configuration, locale: Locale) {
        // A linked set keeps insertion order and drops duplicates. For example, target de-CH with
        // defaults [fr-CH, de-CH] gives [de-CH, fr-CH].
        val set = linkedSetOf<Locale>(locale)
        val localeList = LocaleList.getDefault()
        for (i in 0 until localeList.size()) {
            set.add(localeList[i])
        }

        val locales = set.toTypedArray()
        config.setLocales(LocaleList(*locales))
    }

    private fun updateResources(context: Context, locale: Locale) {
        // Runs before the early return, so the default locale is set even when the resources
        // already match.
        Locale.setDefault(locale)

        val res = context.resources
        val currentLocale = getLocaleCompat(res.configuration)
        if (currentLocale == locale) return

        // Works on a copy; the live configuration changes only through updateConfiguration.
        val configuration = Configuration(res.configuration)
        when {
            isAtLeastSdkVersion(Build.VERSION_CODES.N) -> setLocaleForApi24(configuration, locale)
            isAtLeastSdkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1) -> configuration.setLocale(locale)
            else -> configuration.locale = locale
        }

        res.updateConfiguration(configuration, res.displayMetrics)
    }

    fun setAppLanguage(context: Context) {
        updateResources(context, targetConstants.getCurrentLocale())

        val applicationContext = context.applicationContext
        // Avoids a second identical update when the caller already passed the application context.
        if (applicationContext != context) {
            updateResources(applicationContext, targetConstants.getCurrentLocale())
        }
    }
}
