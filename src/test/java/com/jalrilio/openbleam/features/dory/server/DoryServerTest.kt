/*
 * Tests the offline form-data API served by the data transfer server. A form filled in offline
 * with a number and a signature file is read back in full, then filtered by submission date and by
 * fields, and its file is fetched by id. The port and key are written into the default preferences
 * before the screen's switch starts the server. The server is stopped after each test.
 */
package com.jalrilio.openbleam.features.dory.server

import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.jalrilio.openbleam.features.dory.DoryActivity
import com.jalrilio.openbleam.features.dory.DoryContract
import com.jalrilio.openbleam.features.dory.DoryFragment
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

class DoryServerTest : OfflineTestBase() {

    /**
     * A free port, picked by binding port 0 and releasing it.
     */
    private val port = ServerSocket(0).use { it.localPort }

    @After
    fun stopServer() {
        DoryServer.stop()
        // Waits until the server reports it has stopped, so the next test can start it again.
        idleUntil { !DoryServer.isStarted }
    }

    /** A GET as a client on the network sends it, with the key. */
    private fun get(path: String): Pair<Int, String> = (URL("http://127.0.0.1:$port/api/v1/form-data$path").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer secret")
        // Error replies are read from the error stream, so a 400's JSON body is returned as well.
        responseCode to (if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()
    }

    @Test
    fun theServerGivesTheOfflineFormDataByDateAndFieldsAndTheirFiles() {
        signedIn(offline = true)
        val signature = File(context.filesDir, "signature.png").apply { writeText("png") }
        val form = inspection(ComponentDataInput("pressure", 12.5, false), ComponentDataInput("signature", signature.path, true))
        // The data transfer screen's switch, on the port and with the key the settings hold.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DoryContract.SERVER_PREFERENCE_PORT, "$port")
            .putString(DoryContract.SERVER_CONFIGURATION_API_KEY, "secret").commit()
        Robolectric.buildActivity(DoryActivity::class.java).setup().get().find<DoryFragment>()
            .findPreference<SwitchPreferenceCompat>(DoryContract.SERVER_PREFERENCE_KEY)!!.performClick()
        idleUntil { DoryServer.isStarted }

        val all = JSONArray(get("").second).getJSONObject(0)
        val data = all.getJSONArray("data")
        assertEquals("${form.id} 12.5", "${all["id"]} ${data.getJSONObject(0)["floatValue"]}")
        // A file field's string value is cid: followed by the file's id, and /file/ with that id
        // returns the signature's bytes.
        assertEquals(200 to "png", get("/file/" + data.getJSONObject(1).getString("stringValue").removePrefix("cid:")))
        // An end date earlier than every submission gives an empty array.
        assertEquals(200 to "[]", get("?end_submission_date=2000-01-01T00:00:00Z"))
        val fields = JSONArray(get("?start_submission_date=2000-01-01T00:00:00.000Z&fields=id,thingId").second).getJSONObject(0)
        assertEquals(setOf("id", "thingId"), fields.keys().asSequence().toSet())
        // A date that does not parse gives code 600 and a field the data do not have gives 601,
        // both with status 400.
        for ((query, code) in listOf("end_submission_date=yesterday" to 600, "fields=id,name" to 601)) {
            val (status, body) = get("?$query")
            assertEquals(400 to code, status to JSONObject(body).getInt("code"))
        }
    }
}
