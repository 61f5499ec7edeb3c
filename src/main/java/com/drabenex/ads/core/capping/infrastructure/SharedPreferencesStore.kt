/*
 * Backs the simple key-value store with Android SharedPreferences and keeps each value as a
 * string.
 */
package com.drabenex.ads.core.capping.infrastructure

import android.content.SharedPreferences
import com.drabenex.ads.core.capping.domain.SimpleStore

class SharedPreferencesStore(private val sharedPreferences: SharedPreferences) : SimpleStore {

    override fun get(key: String): String? = sharedPreferences.getString(key, null)

    override fun set(key: String, value: String) {
        // apply() changes the in-memory preferences at once and writes to disk in the background,
        // so a following get already sees the value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Entries of other types in the same preferences file come back in their toString() form.
     */
    override fun getAll(): List<Pair<String, String?>> = sharedPreferences.all.map { it.key to it.value?.toString() }
}
