/*
 * Produces a context whose resources use a requested language: the current locale is read from the
 * configuration, replaced when it differs, and a configuration context is built from the result.
 * wrap is an instance method that works on the context passed to it rather than on its own base,
 * returning a new wrapper around the created context.
 */
package com.braravia.resilient.digital.utilities

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class BaseContextWrapper(base: Context): ContextWrapper(base){

    fun wrap(context: Context, language: String): ContextWrapper {

        val config = context.resources.configuration
        val sysLocale = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) getSystemLocale(config) else getSystemLocaleLegacy(config)

        // An empty language, or one equal to the current locale's language code (compared
        // case-sensitively), leaves the configuration unchanged.
        if (language != "" && !sysLocale?.language.equals(language, ignoreCase = false)) {

            val locale = Locale(language)
            // This also changes the process-wide default locale, which affects formatting outside
            // the returned context.
            Locale.setDefault(locale)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale)
            } else {
                setSystemLocaleLegacy(config, locale)
            }
        }
        val context = context.createConfigurationContext(config)

        return BaseContextWrapper(context)
    }

    private fun getSystemLocaleLegacy(config: Configuration): Locale? {
        return config.locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getSystemLocale(config: Configuration): Locale? {
        return config.locales[0]
    }

    private fun setSystemLocaleLegacy(config: Configuration, locale: Locale) {
        config.locale = locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun setSystemLocale(config: Configuration, locale: Locale) {
        config.setLocale(locale)
    }
}
