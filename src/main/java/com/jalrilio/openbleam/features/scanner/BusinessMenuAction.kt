/*
 * Describes a menu entry: resource ids plus click handler.
 */
package com.jalrilio.openbleam.features.scanner

import android.view.View

interface BusinessMenuAction {
    val text: Int
    val icon: Int
    val onClickListener: View.OnClickListener
}
