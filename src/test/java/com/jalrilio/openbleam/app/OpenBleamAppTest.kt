/*
 * Checks that the Application's start-up, run again by hand, drops an access token saved without
 * an identity session and tells the user with the access-denied toast.
 */
package com.jalrilio.openbleam.app

import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class OpenBleamAppTest : AppTestBase() {

    @Test
    fun theStartClearsAnAccessTokenLeftWithoutAnIdentitySession() {
        OpenBleamServices.sAppContext = context
        TokenManager.clearAll()
        OpenBleamServices.savePreference("accessToken", "left over")
        // onCreate is called directly after the stale preference is written, so the start-up check
        // sees a token with no session behind it.
        context.onCreate()
        assertNull(TokenManager.accessToken())
        assertEquals(context.getString(R.string.auth_dialog_error_access_denied_message), ShadowToast.getTextOfLatestToast())
    }
}
