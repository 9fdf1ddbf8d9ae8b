package com.jalrilio.openbleam.services.common.utils;

import android.content.Context;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

/**
 * See provides some utils for network.
 */
public class NetworkUtils {
    final static Logger LOG = Adele.getLogger(NetworkUtils.class.getName());

    /**
     * Only logs the call; no security provider update is performed.
     *
     * @param context context.
     */
    public static void updateSecurityProviderIfNeeded(Context context) {
        // This logs the call and does nothing else, so callers get no provider update.
        LOG.d();
    }

}
