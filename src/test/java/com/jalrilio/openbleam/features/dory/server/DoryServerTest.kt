package com.jalrilio.openbleam.features.dory.server

import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.jalrilio.openbleam.features.dory.DoryActivity
import com.jalrilio.openbleam.features.dory.DoryContract
import com.jalrilio.openbleam.features.dory.DoryFragment
import com.jalrilio.openbleam.features.offline.OfflineTestBase
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI
import java.net.URL

class DoryServerTest : OfflineTestBase() {

    private val port = ServerSocket(0).use { it.localPort }

    @Before
    fun offline() {
        signedIn()
        OpenBleamOffline().start().blockingSubscribe()
    }

    @After
    fun stopServer() {
        DoryServer.stop()
        idleUntil { !DoryServer.isStarted }
    }

    /** The data transfer screen's switch, on the port and with the key the settings hold. */
    private fun serve() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DoryContract.SERVER_PREFERENCE_PORT, "$port")
            .putString(DoryContract.SERVER_CONFIGURATION_API_KEY, "secret").commit()
        val dory = Robolectric.buildActivity(DoryActivity::class.java).setup().get()
        dory.find<DoryFragment>().findPreference<SwitchPreferenceCompat>(DoryContract.SERVER_PREFERENCE_KEY)!!.performClick()
        idleUntil { DoryServer.isStarted }
    }

    /** A GET as a client on the network sends it, with the key. */
    private fun get(path: String): Pair<Int, String> = (URL("http://127.0.0.1:$port/api/v1/$path").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer secret")
        responseCode to (if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()
    }

    @Test
    fun theServerGivesTheOfflineFormDataFilteredByDateAndFieldsAndTheirFiles() {
        val signature = File(context.filesDir, "signature.png").apply { writeText("png") }
        val form = OpenBleamOfflineForm().createFormData(URI("nx:form-template:jalrilio#inspection"), URI("nx:thing:jalrilio#pump-p100"),
            listOf(ComponentDataInput("pressure", 12.5, false), ComponentDataInput("signature", signature.path, true)), false).blockingGet()
        serve()
        val all = JSONArray(get("form-data").second).getJSONObject(0)
        assertEquals("${form.id}", all.getString("id"))
        assertEquals(12.5, all.getJSONArray("data").getJSONObject(0).getDouble("floatValue"), 0.0)
        val file = all.getJSONArray("data").getJSONObject(1).getString("stringValue").removePrefix("cid:")
        assertEquals(200 to "png", get("form-data/file/$file"))

        assertEquals(200 to "[]", get("form-data?end_submission_date=2000-01-01T00:00:00Z"))
        val fields = JSONArray(get("form-data?start_submission_date=2000-01-01T00:00:00.000Z&fields=id,thingId").second).getJSONObject(0)
        assertEquals(setOf("id", "thingId"), fields.keys().asSequence().toSet())
    }

    @Test
    fun aBadDateOrFieldIsABadRequestWithItsCode() {
        serve()
        for ((query, code) in listOf("end_submission_date=yesterday" to 600, "fields=id,name" to 601)) {
            val (status, body) = get("form-data?$query")
            assertEquals(400 to code, status to JSONObject(body).getInt("code"))
        }
    }
}
