/*
 * Drives the document features against the Backend's tables: store documents opened from scanner
 * interactions, the folder explorer with its uploads and search, and the PDF viewer. Each test
 * signs in, builds its activities with Robolectric and reads the intents they start through
 * shadows. When a test needs the next screen, it builds that activity itself from the recorded
 * intent. The helpers work on the main looper: started polls for the next started activity, rows
 * reads the explorer fragment's adapter, and click taps a row at its name's position. Editing a
 * row of the resources table makes a stored document newer.
 */
package com.jalrilio.openbleam.features.document

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.github.barteksc.pdfviewer.PDFView
import com.jalrilio.filedownloader.FileDownloadTask
import com.jalrilio.filedownloader.FileDownloader
import com.jalrilio.filedownloader.LastModifiedStrategy
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.document.explorer.file.FileExplorerActivity
import com.jalrilio.openbleam.features.scanner.ar.InteractionListenerImpl
import com.jalrilio.openbleam.services.store.OpenBleamStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

class DocumentJobsTest : AppTestBase() {

    /** The services and FileProvider keep the JVM's first Application: files go where this one looks. */
    @Before
    fun filesInThisApp() {
        OpenBleamStore.getInstance()
        FileDownloader.initialize(context, LastModifiedStrategy.HEADER, false)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls with idleUntil until the activity has recorded a started intent, then returns it;
     * nextStartedActivity removes the intent from the queue, so each one is returned once.
     */
    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Assumes the activity's first fragment is a DocumentExplorerFragment whose adapter is set;
     * the names come back in adapter order, which click uses as the row position.
     */
    private fun rows(activity: Activity): List<String> {
        val fragment = (activity as AppCompatActivity).supportFragmentManager.fragments[0] as DocumentExplorerFragment
        return fragment.adapter!!.listItems.map { it.basename }
    }

    private fun click(activity: Activity, row: String) {
        idle()
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and indexOf
        // gives -1 for an unknown name, so either case fails at the !!.
        activity.findViewById<RecyclerView>(R.id.recyclerView_pagined_list).findViewHolderForAdapterPosition(rows(activity).indexOf(row))!!
            .itemView.performClick()
        idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun coverOpensAStoreDocumentAndNotifiesItsUpdate() {
        signIn()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Cancelled while it downloads, a document is not opened when its download ends.
        val download = DocumentDownloadFragment.newInstance().apply { init(activity, "/welcome.txt", "jalrilio") }
        download.show(activity.supportFragmentManager, "download")
        activity.supportFragmentManager.executePendingTransactions()
        // The running task is read from the private field mFileDownloadTask, because the fragment
        // does not expose it.
        download.execute()
        val task = ReflectionHelpers.getField<FileDownloadTask>(download, "mFileDownloadTask")
        // Waits up to about 30 seconds (6000 × 5 ms) for the task to get a worker thread, sleeping
        // only while getCurrentThread is null, so the button below cancels a download that is
        // already running.
        repeat(6000) { if (ReflectionHelpers.callInstanceMethod<Thread?>(task, "getCurrentThread") == null) Thread.sleep(5) }
        download.requireView().findViewById<View>(R.id.button_document).performClick()
        // Once the task reports it has executed, no activity may have been started for the
        // cancelled document.
        idleUntil { task.isExecuted }
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        val cover = InteractionListenerImpl.get(activity)
        // The interaction passes a scanned code and a fusion document link carrying its tenant.
        cover.onInteraction("JL0000000101", "fusion://document/safety/rules.txt?tenant=jalrilio")
        // No app views text here: the file is shared, readable through the file provider.
        val shared = started(activity)
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("Wear gloves and glasses in both halls.\n", context.contentResolver.openInputStream(shared.data!!)!!.reader().readText())

        val stored = Backend.table("resources").first { it["name"] == "safety/rules.txt" }
        // Rewriting the stored bytes and moving the last update date forward makes the stored copy
        // newer than the one already shared, so opening it again finds an update.
        stored["bytes"] = "Wear a helmet too.\n".toByteArray()
        stored["lastUpdateDate"] = "2030-01-01T00:00:00.000Z"
        cover.onInteraction("JL0000000101", "fusion://document/safety/rules.txt?tenant=jalrilio")
        // The second opening shares the same content URI as the first.
        assertEquals(shared.data, started(activity).data)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications[0]
        // The update notification is posted on the updates channel.
        assertEquals("com.jalrilio.www.reader.notification.channel.updates", notification.channelId)
        val dismiss = shadowOf(notification.actions[0].actionIntent).savedIntent
        // The first action's PendingIntent holds an intent for DocumentIntentService, which is run
        // here through its start command; the notification must then disappear.
        Robolectric.buildService(DocumentIntentService::class.java, dismiss).create().startCommand(0, 1)
        idleUntil { notifications.allNotifications.isEmpty() }

        // A PDF opens in the app's viewer; the viewer's own links are not store paths.
        cover.onInteraction("JL0000000101", "fusion://document/manuals/pump-p100.pdf?tenant=jalrilio")
        // Resolving the started intent shows which activity would handle it, here
        // DocumentPdfActivity.
        assertEquals(DocumentPdfActivity::class.java.name,
            context.packageManager.resolveActivity(started(activity), 0)!!.activityInfo.name)
        val pdfLink = "fusion://documentpdf?url=https%3A%2F%2Fjalrilio.platform.example%2Fx.pdf"
        cover.onInteraction("JL0000000101", pdfLink)
        // A documentpdf link is started unchanged, as its data string.
        assertEquals(pdfLink, started(activity).dataString)
    }

    @Test
    fun explorerBrowsesOpensAndUploadsFromThePickerGalleryAndCamera() {
        signIn()
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val root = Robolectric.buildActivity(DocumentExplorerActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://folder?tenant=jalrilio&path=/"))).setup().get()
        idleUntil { rows(root).isNotEmpty() }
        // The root lists its two folders and then its one file.
        assertEquals(listOf("manuals", "safety", "welcome.txt"), rows(root))
        click(root, "manuals")
        // Tapping a folder on the root starts an explorer for that path, built here from the
        // recorded intent.
        val manuals = Robolectric.buildActivity(DocumentExplorerActivity::class.java, started(root)).setup().get()
        idleUntil { rows(manuals).isNotEmpty() }
        assertEquals(listOf("pump-p100.pdf", "valve-v20.pdf"), rows(manuals))
        // Tapping a file shares it, and its content URI yields the file's stored text.
        click(root, "welcome.txt")
        assertEquals("Documents shared by Jalrilio Industries.\n",
            context.contentResolver.openInputStream(started(root).data!!)!!.reader().readText())

        // Add the file picker's choice, a gallery image and a camera photo.
        val picked = File(Environment.getExternalStorageDirectory(), "report.txt").apply { writeText("checked") }
        // The choices are positions in the add dialog's list: 0 is the file picker, 2 the gallery
        // and 1 the camera; each round must add one row.
        for (choice in listOf(0, 2, 1)) {
            val count = rows(root).size
            root.findViewById<View>(R.id.fab).performClick()
            idle()
            dialog().listView.performItemClick(null, choice, choice.toLong())
            // The chosen source is started for a result, and its request intent is answered below.
            val request = shadowOf(root).nextStartedActivityForResult
            val result = when (choice) {
                0 -> {
                    val picker = Robolectric.buildActivity(FileExplorerActivity::class.java, request.intent).setup().get()
                    idle()
                    // The picker's first row is the report.txt written above; the dialog's
                    // positive button returns its path in FILE_PATH_PICKED.
                    picker.findViewById<RecyclerView>(R.id.recyclerView_pagined_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                    idle()
                    assertEquals(picked.path, shadowOf(picker).resultIntent.getStringExtra("FILE_PATH_PICKED"))
                    shadowOf(picker).resultIntent
                }
                // The gallery's answer is a file URI under the cache directory.
                2 -> Intent().setData(Uri.fromFile(File(context.cacheDir, "gallery.png").apply { writeText("png") }))
                else -> {
                    // The camera app writes the photo where it was asked to.
                    context.contentResolver.query(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
                        .use { it.moveToFirst(); File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeText("jpg") }
                    // The photo goes to the DATA path of the MediaStore URI passed as
                    // EXTRA_OUTPUT, and the result carries no intent, so the explorer has to use
                    // that URI itself.
                    null
                }
            }
            shadowOf(root).receiveResult(request.intent, Activity.RESULT_OK, result)
            // An upload counts as done when the list shows one more row than before the choice.
            idleUntil { rows(root).size == count + 1 }
        }
        assertTrue(rows(root).containsAll(listOf("report.txt", "gallery.png")))
        // The test does not set the photo's name, so it only looks for a .jpg suffix in the
        // resources table.
        assertTrue(Backend.table("resources").any { it["name"].toString().endsWith(".jpg") })
    }

    @Test
    fun explorerSearchSpansTheBucketAndListsOnlyTheMatchingFile() {
        signIn()
        val root = Robolectric.buildActivity(DocumentExplorerActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("fusion://folder?tenant=jalrilio&path=/"))).setup().get()
        idleUntil { rows(root).isNotEmpty() }
        // Typing into the toolbar search box starts a search from the root.
        root.findViewById<EditText>(R.id.toolbar_search_editText).setText("rules")
        // rules.txt sits in the safety folder, not at the root, so finding it shows the search
        // covers the whole bucket while the other files drop out.
        idleUntil { rows(root) == listOf("rules.txt") }
    }

    @Test
    fun pdfViewerShowsAndSharesTheDocument() {
        signIn()
        // The document's address is percent-encoded so it can travel as the url query parameter.
        val url = Uri.encode("https://jalrilio.platform.example/store/data/document/name/manuals/pump-p100.pdf")
        val activity = Robolectric.buildActivity(DocumentPdfActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("fusion://documentpdf?url=$url&title=Pump%20manual&prefix=pump&skipCache=false&checkIfUpdateAvailable=true"))).setup().get()
        val pdf = activity.findViewById<PDFView>(R.id.pdfView)
        // The viewer has loaded the document once the view reports its single page.
        idleUntil { pdf.pageCount == 1 }
        assertEquals("Pump manual", activity.supportActionBar!!.title)
        shadowOf(activity).clickMenuItem(R.id.shareWith)
        // Share starts a chooser, and the wrapped share intent is in EXTRA_INTENT.
        val share = started(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        // The streamed content must begin with the PDF header.
        assertTrue(context.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.reader().readText().startsWith("%PDF-1.4"))
    }
}
