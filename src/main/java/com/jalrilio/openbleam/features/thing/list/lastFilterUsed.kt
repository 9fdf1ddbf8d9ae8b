/*
 * Process-wide holder for the last applied filters; it starts empty and is shared by reference.
 */
package com.jalrilio.openbleam.features.thing.list

import com.jalrilio.openbleam.features.list.ListFilter

object lastFilterUsed {
    var filters: MutableList<ListFilter> = mutableListOf()
}
