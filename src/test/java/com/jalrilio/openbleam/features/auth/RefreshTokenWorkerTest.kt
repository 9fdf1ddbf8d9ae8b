package com.jalrilio.openbleam.features.auth

import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkInfo.DetailedState
import android.net.NetworkInfo.State
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.jalrilio.openbleam.services.common.auth.TokenManager
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

class RefreshTokenWorkerTest : BrowserTestBase() {

    @Test
    fun theRefreshRunsAt80PercentOfTheTokenLifetimeAndRenewsTheToken() {
        // The device is online, as the refresh's network constraint asks.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0, true, State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NET_CAPABILITY_INTERNET); shadowOf(it).addCapability(NET_CAPABILITY_VALIDATED)
        })
        signInByLink()
        val signedIn = TokenManager.accessToken()
        RefreshTokenWorker.manageRefreshWorker()
        val work = WorkManager.getInstance(context).getWorkInfosByTag(RefreshTokenWorker.TAG).get().single { it.state == WorkInfo.State.ENQUEUED }
        var delay = 0L
        thread { delay = WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(work.id.toString()).initialDelay }.join()
        assertEquals(0.8 * 3600_000, delay.toDouble(), 10_000.0) // the stand-in's tokens live an hour
        println("DBGT " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay))
        println("DBGT " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis())
        Thread.sleep(3000); shadowOf(Looper.getMainLooper()).idle()
        println("DBGW " + WorkManager.getInstance(context).getWorkInfosByTag(RefreshTokenWorker.TAG).get().map { it.state } + " " + (context.getSystemService(android.net.ConnectivityManager::class.java)).let { it.activeNetworkInfo.toString() + " " + it.getNetworkCapabilities(it.activeNetwork) })
        org.robolectric.shadows.ShadowLog.stream = System.out
        Thread.sleep(3000); shadowOf(Looper.getMainLooper()).idle()
        idleUntil { TokenManager.accessToken() != signedIn }
    }
}
