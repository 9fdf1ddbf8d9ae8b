/*
 * Runs offline synchronization in the background through WorkManager. start enqueues a one-time
 * request for this worker, and doWork launches OpenBleamOffline's start(false) on the computation
 * scheduler.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import io.reactivex.schedulers.Schedulers

class SynchronizatorWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        private val LOG = Adele.getLogger(javaClass.name)

        fun start() {
            LOG.d()
            val request = OneTimeWorkRequest.Builder(SynchronizatorWorker::class.java).build()
            WorkManager.getInstance().enqueue(request)
        }
    }

    override fun doWork(): Result {
        LOG.d()
        // subscribe() returns at once, so success is reported before the synchronization ends,
        // whatever its outcome.
        OpenBleamOffline()
                .start(false)
                .subscribeOn(Schedulers.computation())
                .subscribe()
        return Result.success()
    }
}
