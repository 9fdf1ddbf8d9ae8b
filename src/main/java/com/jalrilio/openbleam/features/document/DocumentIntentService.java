/*
 * Cancels the notification whose ID arrives with the dismiss action, the action that the document
 * download fragment's update notification attaches to its dismiss button. Being an IntentService,
 * it handles each intent on a worker thread, one at a time.
 */
package com.jalrilio.openbleam.features.document;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

public class DocumentIntentService extends IntentService {

    private static final Logger LOG = Adele.getLogger(DocumentIntentService.class.getName());

    public static final String ACTION_DISMISS = "com.jalrilio.openbleam.services.store.notification.action.DISMISS";
    public static final String NOTIFICATION_ID_EXTRA = "notificationId";

    public DocumentIntentService() {
        super("DocumentIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOG.d();
        if (intent != null) {
            if (ACTION_DISMISS.equals(intent.getAction())) {
                // If the extra is missing, the ID defaults to 0 and notification 0 is cancelled.
                int notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0);
                handleActionDismiss(notificationId);
            }
        }
    }

    private void handleActionDismiss(int notificationId) {
        LOG.d();
        NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
    }

}
