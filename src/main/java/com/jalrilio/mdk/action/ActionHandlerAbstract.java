/*
 * Base for action handlers that runs a subclass's doExecute inside a try/catch, so any exception
 * is logged with the action and becomes false, just like a handler that declined. Subclasses
 * launch intents through startActivity, which logs and starts them on the held Activity.
 */
package com.jalrilio.mdk.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

public abstract class ActionHandlerAbstract implements ActionHandler {

    // region: Fields
    public static final Logger LOGGER = Adele.getLogger("actionmanager");
    // endregion: Fields

    // region: Members
    public final Activity context;
    // endregion: Members

    // region: Constructors
    public ActionHandlerAbstract(Activity context) {
        this.context = context;
    }
    // endregion: Constructors

    @Override
    public boolean execute(Uri action) {
        try {
            return doExecute(action);
        } catch (Exception e) {
            LOGGER.e(e, "Exception occurred for action %s", action.toString());
        }

        return false;
    }

    public abstract boolean doExecute(Uri action);

    public void startActivity(Intent activityIntent) {
        // getData() must be non-null, since its toString() is called for this log line before the
        // intent starts.
        LOGGER.d("Calling intent: %s - %s", activityIntent.getAction(), activityIntent.getData().toString());
        context.startActivity(activityIntent);
    }
}
