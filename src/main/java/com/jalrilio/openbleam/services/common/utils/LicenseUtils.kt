package com.jalrilio.openbleam.services.common.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.OpenBleamServices

class LicenseUtils {

    companion object {

        private val LOG: Logger = Adele.getLogger(toString())
        @get:JvmName("gsonInstance") val gson: Gson = Gson()

        fun getGson(): Gson {
            return gson
        }

        /**
         * Null when the "license" preference is absent or is not valid JSON. A parse error is
         * logged, not thrown.
         */
        private fun get(): License? {
            LOG.v()
            return OpenBleamServices.getPreference("license", null)?.let {
                try {
                    getGson().fromJson(it, License::class.java)
                } catch (e: JsonSyntaxException) {
                    LOG.e(e)
                    null
                }
            }
        }

        @JvmStatic
        fun getId(): String? = get()?.p?.id
    }

    /**
     * This class represents a program.
     * @param id The program ID.
     */
    data class Program(
        @SerializedName("app") val app: String,
        @SerializedName("exp") val exp: String,
        @SerializedName("id") val id: String,
        @SerializedName("pf") val pf: String
    )

    /**
     * This class represents a license, parsed with Gson from the "license" preference.
     * @param p The program.
     * @param sig The signature.
     */
    data class License(
        @SerializedName("p") val p: Program,
        @SerializedName("sig") val sig: String
    )
}
