/*
 * Appends " *" to a text field's hint to mark it required. Each call adds another asterisk.
 */
package com.jalrilio.openbleam.features.utils

import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.markRequired() {
    hint = "$hint *"
}
