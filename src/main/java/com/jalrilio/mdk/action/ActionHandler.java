package com.jalrilio.mdk.action;

import android.net.Uri;

/**
 * Handlers are tried in turn by ActionManager, which itself implements this interface.
 */
public interface ActionHandler {



    /**
     * Execute the action if it can handle it.
     *
     * @param action the action URI
     * @return true if it handled the action, false otherwise.
     */
    boolean execute(Uri action);

}
