/*
 * Drives MonoTagStateMachine and MultiTagStateMachine with frames fed to the scanner view's image
 * listener, advancing Robolectric's main-looper clock between frames. The cover view is a dynamic
 * proxy that logs each call. The resolver answers with HTML for each ubcode except unknown, which
 * waits on the lookup latch and then gets no cover. Each test checks the order of reported states
 * and of logged cover calls. start binds a machine to the view built in scanner, so it runs after
 * that setup.
 */
package com.jalrilio.mdk.state

import android.os.Looper
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.JalrilioScannerView
import com.jalrilio.mdk.cover.CoverView
import com.jalrilio.mdk.license.LicenseProvider
import com.jalrilio.mdk.state.MonoTagStateMachine.State.INIT
import com.jalrilio.mdk.state.MonoTagStateMachine.State.NOTHING
import com.jalrilio.mdk.state.MonoTagStateMachine.State.SPLASH
import com.jalrilio.mdk.state.MonoTagStateMachine.State.STALL
import com.jalrilio.mdk.state.MonoTagStateMachine.State.TRACKING
import com.jalrilio.mdk.state.MonoTagStateMachine.State.TRANSIT
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.mdk.tag.Tag
import com.jalrilio.mdk.uv.Cover
import com.jalrilio.openbleam.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch

// Instrumented, so the machines' System.currentTimeMillis reads Robolectric's clock.
@Config(instrumentedPackages = ["com.jalrilio.mdk.state"])
class StateMachineTest : AppTestBase() {

    private val states = mutableListOf<Any?>()
    /** Calls on the cover view: method name, then its String and Int arguments. */
    private val calls = Collections.synchronizedList(mutableListOf<String>())
    /**
     * The proxy answers every CoverView method: boolean methods get true and all others null. A
     * call whose arguments are u1, some other object and 100 is logged as "setCoverHomography u1
     * 100".
     */
    private val cover = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CoverView::class.java)) { _, m, args ->
        calls += (listOf(m.name) + args.orEmpty().filter { it is String || it is Int }).joinToString(" ")
        if (m.returnType == java.lang.Boolean.TYPE) true else null
    } as CoverView
    /**
     * A count of 1 means the single countDown in the second mono test releases every lookup
     * waiting on it.
     */
    private val lookup = CountDownLatch(1)
    /** Known tags get a cover; "unknown" gets none once [lookup] opens, as the app's resolvers answer. */
    private val resolver = CoverResolver { bleam, receive ->
        if (bleam.ubcode == "unknown") lookup.await()
        receive.process(if (bleam.ubcode == "unknown") null else Cover("<p>${bleam.ubcode}</p>", null, null, null))
    }
    private lateinit var scannerView: JalrilioScannerView

    @Before
    fun scanner() {
        JalrilioScanner.initialize(object : LicenseProvider {
            override fun provide(): String? = null
            override fun hasChanged() = false
        }) { _, _ -> }
        scannerView = JalrilioScannerView(context, null)
    }

    /** Binds the machine as JalrilioView.setStateMachine does once the cover view is ready. */
    private fun start(machine: AbstractStateMachine<*>) {
        machine.init(scannerView, cover)
        // start reports INIT, which is why the second mono test clears states only after calling
        // it.
        machine.reset()
    }

    /**
     * Every tag is a Bleam with id 0 and zeroed 9-element arrays, and only the ubcode differs. An
     * empty vararg is a frame with no tag.
     */
    private fun frame(vararg ubcodes: String) = scannerView.imageProcessedListener.onImageProcessed(
        ubcodes.map { Bleam(0, it, DoubleArray(9), DoubleArray(9)) }.toMutableList<Tag>())

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Cover content comes through the resolver, so tests wait for its logged call before sending
     * the next frame.
     */
    private fun awaitCall(call: String) = idleUntil { call in calls }

    @Test
    fun monoTagTracksThenSplashesWhenLost() {
        start(MonoTagStateMachine.with(resolver) { _, s -> states += s })
        frame()
        frame("u1")
        awaitCall("setCoverContent u1 <p>u1</p>")
        frame("u1")
        frame()
        // After 199 ms without a tag the frame changes nothing, so the machine stays in STALL.
        advance(199)
        frame()
        // At 200 ms the same empty frame gives TRANSIT and starts a 250 ms splash on u1. Another
        // 250 ms then brings SPLASH with a 0 splash.
        advance(1)
        frame()
        advance(250)
        frame()
        assertEquals(listOf(INIT, NOTHING, TRACKING, STALL, TRANSIT, SPLASH), states)
        assertEquals(listOf("closeAll", "initCoverOnBleam u1", "setCoverContent u1 <p>u1</p>",
                "setCoverHomography u1 100", "setCoverInSplash u1 250", "setCoverInSplash u1 0"), calls)
        // Once SPLASH is reached the scanner view has no image listener left, so later frames
        // reach nothing.
        assertNull(scannerView.imageProcessedListener)
    }

    @Test
    fun monoTagReturnsFromStallAndResetsOnUnknownTag() {
        val machine = MonoTagStateMachine.with(resolver) { _, s -> states += s }
        start(machine)
        frame()
        frame("u1")
        awaitCall("setCoverContent u1 <p>u1</p>")
        // A different tag counts as losing u1, giving STALL. u1 coming back restores TRACKING, and
        // its homography call carries 50 rather than the 100 seen in the first test.
        frame("u2")
        frame("u1")
        assertEquals(listOf(INIT, NOTHING, TRACKING, STALL, TRACKING), states)
        assertEquals("setCoverHomography u1 50", calls.last())

        // The same machine is restarted, and states is cleared after the restart so the INIT it
        // reports is dropped.
        start(machine)
        states.clear()
        frame()
        frame("unknown")
        // The unknown lookup stays blocked until here. Once it gets no cover, the machine goes
        // back to INIT and closeAll is called.
        lookup.countDown()
        idleUntil { machine.currentState == INIT }
        assertEquals(listOf(NOTHING, TRACKING, INIT), states)
        assertEquals("closeAll", calls.last())
    }

    @Test
    fun multiTagOpensOneCoverPerUbcode() {
        start(MultiTagStateMachine.with(resolver) { _, s -> states += s })
        frame()
        frame("u1", "u2")
        awaitCall("setCoverContent u1 <p>u1</p>")
        awaitCall("setCoverContent u2 <p>u2</p>")
        // The calls are compared as a set because u1 and u2 resolve separately and the order of
        // their calls is not asserted.
        assertEquals(setOf("closeAll", "initCoverOnBleam u1", "initCoverOnBleam u2",
                "setCoverContent u1 <p>u1</p>", "setCoverContent u2 <p>u2</p>"), calls.toSet())
        calls.clear()
        frame("u1")
        advance(200)
        frame("u1")
        frame()
        advance(200)
        frame()
        // u2 was absent from the frame at 637 and is hidden at the frame 200 ms later. u1, absent
        // from 640, is hidden 200 ms after that, which leaves the machine in NOTHING.
        assertEquals(listOf("setCoverHomography u1 100", "setCoverHomography u1 100", "hideCover u2", "hideCover u1"), calls)
        assertEquals(listOf(MultiTagStateMachine.State.INIT, MultiTagStateMachine.State.NOTHING,
                MultiTagStateMachine.State.TRACKING, MultiTagStateMachine.State.NOTHING), states)
    }
}
