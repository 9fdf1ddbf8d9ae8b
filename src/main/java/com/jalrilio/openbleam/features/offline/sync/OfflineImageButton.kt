package com.jalrilio.openbleam.features.offline.sync

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.jalrilio.openbleam.services.offline.OfflineStateOffline
import com.jalrilio.openbleam.services.offline.OfflineState

/**
 * Offline mode button: fully opaque while offline mode is on, faded otherwise.
 */
class OfflineImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    fun updateState(state: OfflineState) {
        // Only OfflineStateOffline activates the button, so activated-state drawables change with
        // it. The alpha then follows: 1 while offline, 0.5 otherwise.
        isActivated = state is OfflineStateOffline
        alpha = if (isActivated) 1f else 0.5f
    }
}
