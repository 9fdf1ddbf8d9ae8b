/*
 * Saves and loads objects in SharedPreferences as Gson JSON strings under a key. One editor is
 * kept for the life of the instance.
 */
package com.jalrilio.openbleam.features.utils

import android.content.SharedPreferences
import com.google.gson.GsonBuilder

class SharedPreferencesUtils(private val preferences: SharedPreferences) {

    private val editor = preferences.edit()
    private val gson = GsonBuilder().create()

    fun <T> putObject(key: String, value: T) {
        val json = gson.toJson(value)
        // commit writes to storage synchronously.
        editor.putString(key, json).commit()
    }

    fun <T> getObject(key: String, clazz: Class<T>): T {
        // A missing key throws instead of returning null.
        val json = preferences.getString(key, null) ?: throw IllegalArgumentException("No object with key: $key was saved")
        return gson.fromJson(json, clazz)
    }
}
