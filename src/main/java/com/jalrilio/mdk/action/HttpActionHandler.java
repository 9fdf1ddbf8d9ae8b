/*
 * Opens http and https URIs with a view intent. Any other scheme, or a missing one, returns false
 * and starts nothing.
 */
package com.jalrilio.mdk.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class HttpActionHandler extends ActionHandlerAbstract {

    // region: Constructors
    public HttpActionHandler(Activity context) {
        super(context);
    }
    // endregion: Constructors

    @Override
    public boolean doExecute(Uri action) {
        // getScheme may return null, and calling equals on the literals keeps that case from
        // throwing.
        if (!"http".equals(action.getScheme()) && !"https".equals(action.getScheme())) {
            return false;
        }
        Intent activityIntent = new Intent(Intent.ACTION_VIEW).setData(action);
        startActivity(activityIntent);
        return true;
    }
}
