/*
 * Checks offline mode: switching offline downloads the user's things, bleams and form templates
 * into OfflineDatabase. Actions taken offline are written as events to a journal, and switching
 * back online pushes them to the fake backend. signedIn waits for the stored user, which the
 * download needs, and offline signs in and completes the switch. The tests cover the download and
 * its states, a form sent with a file, a pairing undone through the journal and then redone, a
 * sync conflict, and the migration of a version-5 offline database to version 6.
 */
package com.jalrilio.openbleam.services.offline

import android.database.sqlite.SQLiteDatabase
import backend.Backend
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.common.exception.BleamUnpairedException
import com.jalrilio.openbleam.services.common.exception.SyncConflictException
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import com.jalrilio.openbleam.services.offline.service.scenario.OpenBleamOfflineScenario
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.URI

class OpenBleamOfflineTest : AppTestBase() {

    /**
     * These ids name fixtures in the fake backend: per the assertions, tag JL0000000101 is the
     * pump's, and JL0000000103 sits in north with no thing.
     */
    private val north = URI("nx:workspace:jalrilio#north")
    private val pump = URI("nx:thing:jalrilio#pump-p100")
    private val motor = URI("nx:thing:jalrilio#motor-m3")
    private val inspection = URI("nx:form-template:jalrilio#inspection")

    /** The sign-in. */
    private fun signedIn() {
        val user = signIn()
        // The user row the sign-in stores on a background thread, which the download reads.
        idleUntil { OpenBleamAuth.getInstance().currentUser?.id == user.id }
    }

    /** Signs in and switches offline, as the offline screen's button does. */
    private fun offline(): OpenBleamOffline {
        signedIn()
        // Blocking until the switch finishes means every later call reads downloaded data.
        return OpenBleamOffline().apply { start().blockingSubscribe() }
    }

    @Test
    fun switchingOfflineDownloadsTheUsersThingsBleamsAndFormTemplates() {
        signedIn()
        val offline = OpenBleamOffline()
        // The state reads "syncing" for as long as the download runs, then "offline".
        val during = offline.start().map { offline.state() }.toList().blockingGet()
        // isNotEmpty is needed because all() is true for an empty list.
        assertTrue(during.isNotEmpty() && during.all { it is OfflineStateSyncing })
        assertTrue(offline.state() is OfflineStateOffline)
        // matchingThing resolves a ubcode to a thing from the local copy only.
        assertEquals("Pump P-100", OpenBleamOfflineThing().matchingThing("JL0000000101").blockingGet().name)
        // A downloaded tag that no thing carries.
        val unpaired = OpenBleamOfflineScenario().matchingScenario("JL0000000103").test().apply { awaitTerminalEvent() }
        assertEquals(north, (unpaired.errors().single() as BleamUnpairedException).workspaceId)
        val pumpThing = OpenBleamOfflineThing().getThing(pump).blockingGet()
        // Templates are chosen by workspace and thing; north gives the pump only Inspection.
        assertEquals(listOf("Inspection"), OpenBleamOfflineForm().getFormTemplates(north, pumpThing).blockingGet().map { it.name })
    }

    @Test
    fun aFormSubmittedOfflineIsPushedWithItsFilesBackOnlineAndMarkedSynced() {
        val offline = offline()
        // Not in the cache folder, which the store's file downloader empties when it starts.
        val signature = File(context.filesDir, "signature.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The signature entry is passed with its file path and true, the pressure entry with a
        // number and false.
        val formData = OpenBleamOfflineForm().createFormData(inspection, pump, listOf(
            ComponentDataInput("pressure", 12.5, false),
            ComponentDataInput("signature", signature.path, true)), false).blockingGet()
        // Submitting offline writes one FormDataSubmittedEvent to the journal.
        assertEquals(listOf("FormDataSubmittedEvent"), offline.getAllEvent().blockingGet().map { it.type })
        assertEquals(1, offline.formCount)

        // stop pushes the journal to the backend and returns to online once the push succeeds.
        offline.stop().blockingSubscribe()
        assertTrue(offline.state() is OfflineStateOnline)
        // A counter of zero shows every event was sent and removed.
        assertEquals(0, offline.allEventCounter)
        val pushed = Backend.table("formDatas").single { it["id"] == "${formData.id}" }
        // Values are keyed by component name; if a name repeated, associateBy would keep only the
        // last.
        val values = (pushed["data"] as List<*>).map { it as Map<*, *> }.associateBy { it["name"] }
        assertEquals(12.5, (values.getValue("pressure")["floatValue"] as Number).toDouble(), 0.0)
        // The signature went up first, and the form carries the store's name for it.
        assertTrue(values.getValue("signature")["stringValue"].toString().startsWith("workspace/$north/$inspection/"))
        // After the push, the local form data is flagged as synced.
        assertTrue(OpenBleamOfflineForm().getFormData(formData.id).blockingGet().isSynced)
    }

    @Test
    fun aPairingMadeOfflineIsPushedBackOnlineAndCanBeUndoneBefore() {
        val offline = offline()
        val thing = OpenBleamOfflineThing()
        // A form filled on the thing before: undoing the pairing applies it again.
        val formData = OpenBleamOfflineForm().createFormData(inspection, motor, listOf(ComponentDataInput("pressure", 3.0, false)), false).blockingGet()
        thing.pairThing(thing.getThing(motor).blockingGet(), "JL0000000103").blockingGet()
        // The comparison uses sets because the order of journal events is not asserted.
        assertEquals(setOf("FormDataSubmittedEvent", "ThingPairedEvent"), offline.getAllEvent().blockingGet().map { it.type }.toSet())
        // Undoing it in the journal puts the thing back as it was downloaded.
        offline.removeEvents(offline.getAllEvent().blockingGet().single { it.type == "ThingPairedEvent" }.id).blockingAwait()
        // Only the form event remains after the pairing event is removed.
        assertEquals(1, offline.allEventCounter)
        assertTrue(thing.getUnpairedThingsOnWorkspace(north).blockingGet().any { it.id == motor })
        // The form still shows the thing's downloaded name after the undo.
        assertEquals("Motor M-3", OpenBleamOfflineForm().getFormDataByThing(motor).blockingGet().single { it.id == formData.id }.thingName)

        // The pairing is made again so that this time it reaches the server on stop.
        thing.pairThing(thing.getThing(motor).blockingGet(), "JL0000000103").blockingGet()
        offline.stop().blockingSubscribe()
        // The server's motor row now carries the tag.
        assertEquals("JL0000000103", Backend.table("things").single { it["id"] == "$motor" }["ubcode"])
        assertTrue(offline.state() is OfflineStateOnline)
    }

    @Test
    fun aConflictKeepsTheServersVersionAndNamesTheEventForTheJournal() {
        val offline = offline()
        val thing = OpenBleamOfflineThing()
        // The tag is the pump's on the server.
        thing.pairThing(thing.getThing(motor).blockingGet(), "JL0000000101").blockingGet()
        // The pairing is the only event in the journal, so it must be the one the conflict names.
        val event = offline.getAllEvent().blockingGet().single()

        // stop fails with SyncConflictException, the only error the test subscriber receives.
        val conflict = offline.stop().test().apply { awaitTerminalEvent() }.errors().single() as SyncConflictException
        // The exception names the guilty event and the thing it concerns.
        assertEquals(event.id to motor, conflict.guiltyEventId to conflict.relationId)
        // getByRelation finds the journal events for that thing, here only the pairing.
        assertEquals(listOf(event.id), offline.getByRelation(conflict.relationId).blockingGet().map { it.id })
        // The server keeps its own version, with the motor still unpaired.
        assertEquals(null, Backend.table("things").single { it["id"] == "$motor" }["ubcode"])
        // The state stays offline, so the journal is kept.
        assertTrue(offline.state() is OfflineStateOffline)
    }

    @Test
    fun migratesAVersion5Database() {
        // The version-5 file is written before the offline services open it.
        val file = context.getDatabasePath(OfflineDatabase.DB_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // At version 5, t_form_template has a revision column defaulting to 1 and no labels
            // column.
            execSQL("CREATE TABLE `t_form_template` (`id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `data` TEXT NOT NULL, `revision` INTEGER DEFAULT 1 NOT NULL, PRIMARY KEY(`id`))")
            execSQL("INSERT INTO t_form_template (id, workspace_id, data, revision) VALUES (?, ?, '{}', 3)", arrayOf("$inspection", "$north"))
            // Each entry is a table name plus its columns up to the key, so "t_user (`id` TEXT NOT
            // NULL, `data` TEXT NOT NULL" becomes CREATE TABLE t_user (..., PRIMARY KEY(`id`)).
            for (table in listOf("t_bleam (`id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `ubcode` TEXT",
                    "t_event (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `date` TEXT NOT NULL, `data` TEXT NOT NULL, `relation_id` TEXT",
                    "t_form_data (`id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `workspace_id` TEXT NOT NULL, `thing_id` TEXT NOT NULL, `form_template_id` TEXT NOT NULL, `creation_date` TEXT NOT NULL, `created_by` TEXT NOT NULL, `created_user_firstname` TEXT NOT NULL, `created_user_lastname` TEXT NOT NULL, `form_template` TEXT NOT NULL, `thing` TEXT NOT NULL, `data` TEXT NOT NULL",
                    "t_form_data_asset (`id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `path` TEXT NOT NULL",
                    "t_state (`id` INTEGER NOT NULL, `date` TEXT NOT NULL, `offline` INTEGER NOT NULL",
                    "t_thing (`id` TEXT NOT NULL, `workspaceId` TEXT NOT NULL, `ubcode` TEXT, `data` TEXT NOT NULL, `initialState` TEXT NOT NULL",
                    "t_user (`id` TEXT NOT NULL, `data` TEXT NOT NULL")) {
                execSQL("CREATE TABLE $table, PRIMARY KEY(`id`))")
            }
            // Setting version writes SQLite's user_version, which Room reads to pick the migration
            // from 5.
            version = 5
            close()
        }
        OpenBleamServices.sAppContext = null
        // The services are initialized again, then the offline services, which opens
        // OfflineDatabase on the file written above.
        OpenBleamServices.initialize(context)
        OpenBleamOfflineServices.initialize()
        val template = OpenBleamOfflineServices.offlineDatabase.offlineFormTemplateDao().getOne(inspection).blockingGet()
        // The migration keeps revision 3, leaves the new labels field null, and moves the file to
        // version 6.
        assertEquals(Triple(3, null, 6), Triple(template.revision, template.labels, OpenBleamOfflineServices.offlineDatabase.openHelper.readableDatabase.version))
    }
}
