/*
 * String helpers that check an e-mail address's shape with a regular expression and pick one label
 * from a map keyed by language code, preferring the device language, then English, then the map's
 * first value.
 */
package com.jalrilio.openbleam.forest.components.utils

import android.text.TextUtils

import java.util.Locale
import java.util.regex.Pattern

fun String.isEmailValid(): Boolean {
    val pattern =
            "^[a-zA-Z-0-9-\\_\\+\\.]+@[a-zA-Z0-9-\\_\\.]+\\.[a-zA-Z]+$"
    return Pattern.compile(pattern).matcher(this).matches()
}

fun labelLocalized(labels: Map<String, String>?): String {
    if (labels != null) {
        if (labels.size == 1) {
            return labels.values.first()
        }
        var localizedLabel = ""
        // Keys are matched by prefix, so with a French device "fr_FR" qualifies; if several keys
        // qualify, the last one visited wins.
        labels.forEach {
            // A device-language entry is preferred; an English entry is used only while no
            // device-language entry has been found.
            if (it.key.isNotEmpty() && (it.key.startsWith(Locale.getDefault().language)
                            || (it.key.startsWith(Locale.ENGLISH.language) && localizedLabel.isEmpty()))) {
                localizedLabel = it.value
            }
        }
        // If no key matched, the map's first value is used.
        if (TextUtils.isEmpty(localizedLabel) && labels.isNotEmpty()) {
            localizedLabel = labels.values.first()
        }
        return localizedLabel
    }
    return ""
}

@JvmName("labelLocalizedOf")
fun Map<String, String>?.labelLocalized(): String = labelLocalized(this)
