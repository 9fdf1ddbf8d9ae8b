package com.jalrilio.openbleam.services.common.ext

import android.content.Intent
import androidx.core.os.bundleOf

/**
 * Puts any value a Bundle can hold (String, Boolean, Parcelable, lists...) and returns the intent,
 * so calls can be chained.
 */
fun Intent.addExtra(key: String, value: Any?): Intent = putExtras(bundleOf(key to value))
