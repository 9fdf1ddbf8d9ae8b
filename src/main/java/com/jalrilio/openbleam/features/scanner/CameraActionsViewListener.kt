/*
 * Callbacks for the clear, full-screen and sniper-mode camera buttons.
 */
package com.jalrilio.openbleam.features.scanner

interface CameraActionsViewListener {
    fun onClearButton()
    fun onFullScreenButton()
    fun onSniperMode()
}
