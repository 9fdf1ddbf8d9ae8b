/*
 * Shows a string as a long-duration Android toast in the given context.
 */
package com.jalrilio.openbleam.features.utils

import android.content.Context
import android.widget.Toast

fun String.toToast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_LONG).show()
}
