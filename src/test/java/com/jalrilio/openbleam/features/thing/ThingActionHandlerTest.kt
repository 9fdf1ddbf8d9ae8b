/*
 * Checks that InteractionListenerImpl turns each kind of link received from a cover into the
 * matching screen. A blank AppCompatActivity hosts the listener. Each of the four links is passed
 * with the same scanned ubcode, and the started intent must name the expected activity and carry
 * the link unchanged as its data. The pairing link opens the thing list, not a separate pairing
 * screen.
 */
package com.jalrilio.openbleam.features.thing

import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.scanner.ar.InteractionListenerImpl
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.pair.UnpairActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ThingActionHandlerTest : AppTestBase() {

    @Test
    fun coverLinksOpenTheirThingScreens() {
        val cover = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val listener = InteractionListenerImpl.get(cover)
        mapOf("fusion://thing?tenant=jalrilio&id=nx%3Athing%3Ajalrilio%23pump-p100" to ThingDetailActivity::class.java,
            "fusion://things?tenant=jalrilio&workspaceId=nx%3Aworkspace%3Ajalrilio%23north" to ThingListActivity::class.java,
            "fusion://pairing?tenant=jalrilio&workspaceId=nx%3Aworkspace%3Ajalrilio%23north&ubcode=JL0000000103" to ThingListActivity::class.java,
            "fusion://unpairing?thingId=nx%3Athing%3Ajalrilio%23valve-v20&thingName=Valve&ubcode=JL0000000102" to UnpairActivity::class.java
        ).forEach { (link, screen) ->
            listener.onInteraction("JL0000000101", link)
            val started = shadowOf(cover).nextStartedActivity
            // The link is the failure message, and comparing class name and data string as one
            // pair reports both whenever either differs.
            assertEquals(link, screen.name to link, started.component!!.className to started.dataString)
        }
    }
}
