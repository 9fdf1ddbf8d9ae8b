/*
 * Checks that the token refresh job is scheduled at 80 percent of the access token's lifetime and
 * that running it replaces the token. After a link sign-in the worker is enqueued under
 * RefreshTokenWorker.TAG. Its initial delay is read from WorkManager's own database and compared
 * with 2,880,000 ms (0.8 × 3,600,000), give or take ten seconds. The job is then started directly,
 * and the test waits until the token differs from the one issued at sign-in.
 */
package com.jalrilio.openbleam.features.auth

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.jalrilio.openbleam.services.common.auth.TokenManager
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test

class RefreshTokenWorkerTest : BrowserTestBase() {

    @Test
    fun theRefreshRunsAt80PercentOfTheTokenLifetimeAndRenewsTheToken() {
        signInByLink()
        val signedIn = TokenManager.accessToken()
        RefreshTokenWorker.manageRefreshWorker()
        val work = WorkManager.getInstance(context).getWorkInfosByTag(RefreshTokenWorker.TAG).get().single { it.state == WorkInfo.State.ENQUEUED }
        val manager = WorkManagerImpl.getInstance(context)
        var delay = 0L
        thread { delay = manager.workDatabase.workSpecDao().getWorkSpec(work.id.toString()).initialDelay }.join()
        assertEquals(0.8 * 3600_000, delay.toDouble(), 10_000.0) // the stand-in's tokens live an hour
        // The delay passed (WorkManager's scheduler reads the wall clock, which the test can't advance).
        manager.startWork(work.id.toString())
        idleUntil { TokenManager.accessToken() != signedIn }
    }
}
