/*
 * Exports all offline form data into a single ZIP archive from a background WorkManager job, then
 * clears the exported records. The companion enqueues one unique run under the class name and
 * watches that request's WorkInfo on a LifecycleOwner, turning the final state into a success or
 * failure callback. When the job runs, it reads the stored forms and writes each one as a UTF-8
 * JSON temp file in the cache directory. It then copies every temp file into a timestamped ZIP in
 * the extract directory, deleting each temp file once it is copied. Only after the ZIP is written
 * does it delete the stored form data and the "FormDataSubmittedEvent" events.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.util.OfflineConfiguration
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Size of each chunk read from a temp file before it is written into the ZIP.
 */
private const val BUFFER_SIZE = 1024

/**
 * Shared prefix for both the temp JSON names and the final ZIP name.
 */
private const val FILE_PREFIX = "jalrilio-"

class FormDataExtractorWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        val NAME: String = FormDataExtractorWorker::class.java.name

        fun startAndObserve(context: Context, owner: LifecycleOwner,
                            onSucess: () -> Unit,
                            onFailure: () -> Unit) {
            with(WorkManager.getInstance(context)) {
                // The request built and enqueued by start is passed to observeWork, so the
                // observer follows that request's id.
                observeWork(this, start(this, context), owner, onSucess, onFailure)
            }
        }

        private fun start(wm: WorkManager, context: Context): OneTimeWorkRequest {
            val work = OneTimeWorkRequestBuilder<FormDataExtractorWorker>().build()
            wm.enqueueUniqueWork(
                NAME,
                ExistingWorkPolicy.KEEP,
                work
            )
            return work
        }

        private fun observeWork(wm: WorkManager,
                                work: OneTimeWorkRequest,
                                owner: LifecycleOwner,
                                onSucess: () -> Unit,
                                onFailure: () -> Unit) {
            wm.getWorkInfoByIdLiveData(work.id).observe(
                owner,
                Observer { workInfo ->
                    when {
                        workInfo?.state == WorkInfo.State.SUCCEEDED -> {
                            onSucess.invoke()
                        }
                        workInfo?.state == WorkInfo.State.FAILED -> {
                            onFailure.invoke()
                        }
                        else -> {}
                    }
                }
            )
        }
    }

    /**
     * Runs on the IO dispatcher because the extraction blocks on database calls and does file I/O.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        extractFormData()
    }

    private fun extractFormData(): Result {
        // If building the ZIP throws, the removal step is never reached, so the records stay
        // stored.
        zipFiles(getFiles(getAllFormToExtract()))
        removeFormExtracted()
        return Result.success()
    }

    private fun removeFormExtracted() {
        OpenBleamOffline().deleteFormDataToSync().blockingAwait()
        OpenBleamOffline().deleteEventByType("FormDataSubmittedEvent")
            .blockingAwait()
    }

    private fun getAllFormToExtract(): List<OfflineFormData> {
        return OpenBleamOffline()
            .extractFormData()
            .blockingGet()
    }

    /**
     * Create temp JSON files for each FormData they will be bundled into ZIP format.
     * @return List<File>
     */
    private fun getFiles(formData: List<OfflineFormData>): List<File> {
        return formData.map { writeFormToFile(it) }
    }

    /**
     * Create temp JSON files for a FormData.
     * @param formData to store into a file
     * @return a File associate to the file on disk
     */
    private fun writeFormToFile(formData: OfflineFormData): File {
        val gson = OpenBleamServices.gson()
        // Each record is converted to its extracted form before Gson serializes it.
        val json = gson.toJson(formData.toExtractedData()).toString()
        val file = File.createTempFile(
            FILE_PREFIX,
            ".json",
            applicationContext.cacheDir
        )

        file.writeText(json, charset = Charset.forName(Charsets.UTF_8.name()))
        return file
    }

    /**
     * Zip all files
     * @param srcFiles List<File> to compress
     */
    private fun zipFiles(srcFiles: List<File>) {
        val dirOfZip = OfflineConfiguration.createExtractDirectoryIfNecessary()

        // The name is the prefix, a yyyyMMdd-HHmmss timestamp, a dash and a random number from
        // 1000 to 9999 inclusive, then ".zip". The random part keeps two runs in the same second
        // from usually colliding.
        val finalName = FILE_PREFIX + getDateFormatted() + "-" + Random.nextInt(1000..9999) + ".zip"

        val fileToExtract = File(dirOfZip, finalName)

        ZipOutputStream(FileOutputStream(fileToExtract)).use { output ->
            srcFiles.forEach { file ->
                val filename = file.name

                // The entry takes the temp file's name, which createTempFile made distinct in the
                // cache directory.
                output.putNextEntry(ZipEntry(filename))
                val data = ByteArray(BUFFER_SIZE)
                val fileInput = FileInputStream(file)

                // read returns -1 at end of file, and only count bytes are written. For example, a
                // 2500-byte file is written as 1024, 1024 and 452 bytes.
                var count: Int = fileInput.read(data)
                while (count >= 0) {
                    Log.d(NAME, "$filename -> ByteRead : $count")
                    output.write(data, 0, count)
                    count = fileInput.read(data)
                }
                fileInput.close()
                // The temp JSON is removed once its bytes are in the archive.
                file.delete()
            }
        }
    }

    fun getDateFormatted(): String {
        val tz = TimeZone.getDefault()
        // The Locale uses an empty language and the time-zone id as its country, and the formatter
        // keeps the default time zone.
        val timeZoneLoc = Locale("", tz.id)
        val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", timeZoneLoc)
        return dateFormat.format(Date())
    }
}
