package com.jalrilio.openbleam.features.auth

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.jalrilio.openbleam.services.common.auth.TokenManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RefreshTokenWorkerTest : BrowserTestBase() {

    @Test
    fun theRefreshRunsAt80PercentOfTheTokenLifetimeAndRenewsTheToken() {
        signInByLink()
        val signedIn = TokenManager.accessToken()
        RefreshTokenWorker.manageRefreshWorker()
        val work = WorkManager.getInstance(context).getWorkInfosByTag(RefreshTokenWorker.TAG).get().single { it.state == WorkInfo.State.ENQUEUED }
        val delay = WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(work.id.toString()).initialDelay
        assertEquals(0.8 * 3600_000, delay.toDouble(), 10_000.0) // the stand-in's tokens live an hour
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay))
        idleUntil { TokenManager.accessToken() != signedIn }
    }
}
