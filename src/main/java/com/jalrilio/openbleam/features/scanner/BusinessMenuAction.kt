package com.jalrilio.openbleam.features.scanner

import android.view.View

/**
 * One menu entry: a text, an icon and its click handler.
 */
interface BusinessMenuAction {
    fun getText(): Int
    fun getIcon(): Int
    fun getOnClickListener(): View.OnClickListener
}
