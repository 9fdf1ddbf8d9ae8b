/*
 * Abstract contract for input components: restore stored form data, switch to read-only mode, and
 * return a validation message or null.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.annotation.SuppressLint
import android.content.Context
import com.jalrilio.openbleam.forest.components.BaseComponentView

@SuppressLint("ViewConstructor")
abstract class BaseEditableComponentView(context: Context) : BaseComponentView(context) {
    abstract fun checkDataValidation(): String?

    abstract fun checkFormData()

    abstract fun toReadOnly()
}
