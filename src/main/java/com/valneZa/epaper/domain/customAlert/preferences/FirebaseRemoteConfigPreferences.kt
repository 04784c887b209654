/*
 * Stores the keys of alerts already shown as true boolean flags in a dedicated SharedPreferences.
 * put sets a flag and contains reads it. getAllKeys lists every stored key in sorted order, or
 * returns an empty list when nothing is stored.
 */
package com.valneZa.epaper.domain.customAlert.preferences

import android.content.SharedPreferences
import com.valneZa.epaper.di.qualifiers.FirebaseAlertAppPreference
import com.valneZa.epaper.misc.preferences.BasePreference
import java.util.ArrayList
import javax.inject.Inject

class FirebaseRemoteConfigPreferences @Inject constructor(
        @FirebaseAlertAppPreference preference: SharedPreferences
) : BasePreference(preference) {

    fun contains(key: String): Boolean {
        return getBoolean(key)
    }

    fun getAllKeys(): List<String> {
        val all = all
        if (all == null || all.isEmpty()) {
            return ArrayList()
        }
        val list = ArrayList<String>(all.size)
        for ((key) in all.entries) {
            list.add(key)
        }
        list.sort()
        return list
    }

    fun put(key: String) {
        saveBoolean(key, true)
    }
}
