/*
 * Wraps a single OpenBleamUser given at construction and hands it back unchanged through getUser.
 */
package com.jalrilio.openbleam.services.auth.event;

import com.jalrilio.openbleam.services.auth.OpenBleamUser;

public class OnUserMeEvent {

    private OpenBleamUser user;

    public OnUserMeEvent(OpenBleamUser user) {
        this.user = user;
    }

    public OpenBleamUser getUser() {
        return user;
    }
}
