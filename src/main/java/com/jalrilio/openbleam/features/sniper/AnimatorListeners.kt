/*
 * Holds the logger shared by the line listener and the dot popper in this package.
 */
package com.jalrilio.openbleam.features.sniper

import com.jalrilio.mdk.adele.Adele

internal val LOG = Adele.getLogger("AnimatorListeners")
