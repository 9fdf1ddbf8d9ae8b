/*
 * Turns an opaque "tel:" URI into an ACTION_DIAL intent, so the dialer opens with the number
 * filled in but does not place the call.
 */
package com.jalrilio.mdk.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class TelActionHandler extends ActionHandlerAbstract {

    // region: Constructors
    public TelActionHandler(Activity context) {
        super(context);
    }
    // endregion: Constructors

    @Override
    public boolean doExecute(Uri action) {
        if (!"tel".equals(action.getScheme())) {
            return false;
        }
        if (!action.isOpaque()) {
            return false;
        }
        // Rebuilds the URI with the scheme-specific part as its path, which Uri.Builder encodes as
        // needed.
        action = new Uri.Builder()
                .scheme("tel")
                .path(action.getSchemeSpecificPart())
                .build();
        Intent activityIntent = new Intent(Intent.ACTION_DIAL).setData(action);
        startActivity(activityIntent);
        return true;
    }
}
