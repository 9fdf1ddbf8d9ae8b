/*
 * Dispatches an action URI along a chain of handlers, trying each in registration order until one
 * returns true. It is itself an ActionHandler, so managers can be nested inside one another;
 * handlers are added with the chaining withHandlers.
 */
package com.jalrilio.mdk.action;

import android.app.Activity;
import android.net.Uri;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class ActionManager implements ActionHandler {

    // region: Fields
    public static final Logger LOGGER = Adele.getLogger("actionmanager");
    // endregion: Fields

    // region: Members
    public final Activity activity;
    /**
     * LinkedHashSet keeps insertion order, which sets priority, and ignores a handler that equals
     * one already added.
     */
    public final LinkedHashSet<ActionHandler> handlers = new LinkedHashSet<ActionHandler>();
    // endregion: Members

    // region: Constructors
    public ActionManager(Activity activity) {
        this.activity = activity;
    }
    // endregion: Constructors

    @Override
    public boolean execute(Uri action) {
        Iterator<ActionHandler> iterator = handlers.iterator();
        while (iterator.hasNext()) {
            ActionHandler handler = iterator.next();
            if (handler.execute(action)) {
                return true;
            }
        }
        // Reached when no handler claimed the action, including when none are registered.
        LOGGER.d("No handler found for action: %s", action.toString());
        return false;
    }

    public ActionManager withHandlers(ActionHandler... handlers) {
        this.handlers.addAll(Arrays.asList(handlers));
        return this;
    }

}
