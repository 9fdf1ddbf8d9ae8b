package com.jalrilio.openbleam.services.common.utils

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import backend.Backend
import com.jalrilio.mobile.sdk.module.robert.repository.RobertRepository
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ColetteUtilsTest : AppTestBase() {

    @Test
    fun scanEventPostFailingIsQueuedAndSentWhenTheConnectionReturns() {
        signIn()
        AppUtils.setFirstLaunch(context)
        // The collector can't be reached while the tag is scanned.
        Backend.stop()
        Robolectric.buildActivity(MainNavigationActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://scan?ubcode=JL0000000101"))).setup()
        idleUntil { RobertRepository.count() == 1 }
        Backend.start()
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { Backend.events().isNotEmpty() }
        val event = Backend.events().single()
        println("EVENT " + event)
        assertEquals(listOf("UbcodeScannedEvent", "JL0000000101"), listOf(event["@type"], event["ubcode"]))
        idleUntil { RobertRepository.count() == 0 }
    }
}
