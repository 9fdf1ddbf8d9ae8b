/*
 * Small view helpers: converting dp to pixels with the system display density, and showing or
 * hiding the soft keyboard for an EditText.
 */
@file:JvmName("ViewUtilsKt")

package com.jalrilio.openbleam.features.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Truncates toward zero: 10 dp at density 2.625 gives 26.25, which is returned as 26.
 */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Treats the receiver as dp and returns pixels, exactly as getPx(this) does.
 */
fun Int.getDp(): Int = getPx(this)

fun openKeyboard(editText: EditText, activity: Activity) {
    editText.requestFocus()
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

fun hideKeyboard(editText: EditText) {
    val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(editText.windowToken, 0)
}
