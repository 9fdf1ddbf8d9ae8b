package com.jalrilio.openbleam.services.common.ext

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Puts a String, Boolean, Int, Long, Parcelable or Serializable (a list of filters, for instance)
 * and returns the intent, so calls can be chained. A null value is put as a null String.
 */
fun Intent.addExtra(key: String, value: Any?): Intent = when (value) {
    is String -> putExtra(key, value)
    is Boolean -> putExtra(key, value)
    is Int -> putExtra(key, value)
    is Long -> putExtra(key, value)
    is Parcelable -> putExtra(key, value)
    is Serializable -> putExtra(key, value)
    else -> putExtra(key, value as String?)
}
