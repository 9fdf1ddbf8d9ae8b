/*
 * Unwraps an opaque "generic:" URI into the URI it carries and opens that with an ACTION_VIEW
 * intent. The text before the first '?' is URL-decoded and parsed as the target; each key=value
 * pair after it is decoded and appended to the target as a query parameter.
 */
package com.jalrilio.mdk.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URLDecoder;

public class GenericActionHandler extends ActionHandlerAbstract {


    // region: Constructors
    public GenericActionHandler(Activity context) {
        super(context);
    }
    // endregion: Constructors

    @Override
    public boolean doExecute(Uri action) {
        if (!"generic".equals(action.getScheme()) || !action.isOpaque()) {
            return false;
        }
        String[] segments = action.toString().split("\\?", 2);
        // Strip the "generic:" prefix to get the wrapped URI
        String action_protocol_host_path = segments[0].substring("generic:".length());
        Uri.Builder actionBuilder = Uri.parse(URLDecoder.decode(action_protocol_host_path)).buildUpon();
        if (segments.length > 1) {
            String action_query = segments[1];
            String[] additionalQueries = action_query.split("&");
            for (String keyValue : additionalQueries) {
                // Limit 2 keeps any further '=' inside the value, and a pair without '=' gets an
                // empty value.
                String[] segs = keyValue.split("=", 2);
                String key = segs[0];
                String value = segs.length > 1 ? segs[1] : "";
                actionBuilder.appendQueryParameter(URLDecoder.decode(key), URLDecoder.decode(value));
            }
        }
        Uri genericAction = actionBuilder.build();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW).setData(genericAction);
        startActivity(activityIntent);
        return true;
    }

}
