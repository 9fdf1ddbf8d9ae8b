/*
 * Helpers that build and start activity intents, either by reified type or by class name, check
 * whether an intent resolves, and define request codes for results.
 */
@file:JvmName("ActivityUtilsKt")

package com.jalrilio.openbleam.features.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * With the default requestCode of -1, startActivityForResult returns no result, so the call acts
 * as a plain launch; init edits the intent before it is sent.
 */
inline fun <reified T: Any> Activity.launchActivity(
        requestCode: Int = -1,
        options: Bundle? = null,
        init: Intent.() -> Unit = {}
) {
    val intent = newIntent<T>(this)
    intent.init()
    startActivityForResult(intent, requestCode, options)
}

inline fun <reified T: Any> Context.launchActivity(options: Bundle? = null, init: Intent.() -> Unit = {}) {
    val intent = newIntent<T>(this)
    intent.init()
    startActivity(intent, options)
}

fun Context.launchActivity(className: String) {
    // Class.forName throws if className does not name a loadable class.
    startActivity(Intent(this, Class.forName(className).kotlin.java))
}

inline fun <reified T: Any> newIntent(context: Context): Intent = Intent(context, T::class.java)

fun isViewable(context: Context, intent: Intent) =
        context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null

const val LOGIN_VIA_AUTH_FLOW_REQUEST_CODE = 201
const val EXPORT_LIST_FEATURE_REQUEST_CODE = 301

const val CAMERA_REQUEST_CODE = 101
const val GALLERY_REQUEST_CODE = 102
const val PICK_FILE_REQUEST_CODE = 103
