/*
 * Runs a store upload task. On construction it shows a progress view, sets success to false in the
 * engine context, and posts a multipart GraphQL request carrying the decoded Base64 content. The
 * request runs asynchronously. Its callback stores the response's data and errors in the engine
 * context, then evaluates the optional success rule against them. It then records success and
 * calls engine.next() to move on. A network failure, unparseable JSON and a parsed response each
 * end by setting success and calling next once.
 */
package com.jalrilio.openbleam.willow.tasks.StoreUploader

import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrilio.openbleam.willow.R
import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.tasks.TaskInstance

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class StoreUploaderInstance(engine: WillowEngine?, context: Context?, configuration: StoreUploaderConfiguration?) : TaskInstance<StoreUploaderConfiguration>(engine, context, configuration) {
    /**
     * Inflated once at construction and returned by getAndroidView; init fills in its progress
     * text.
     */
    private var view: View = LayoutInflater.from(context).inflate(R.layout.task_progress_loading, null)

    init {
        view.findViewById<TextView>(R.id.tgr_txt_progress).text = engine?.evaluateAsString(configuration?.progressText)
        // Success is set to false before the request is sent, so anything reading the context
        // during the upload sees failure rather than a stale value.
        engine?.addToContext(KEY_CONTEXT_SUCCESS, false)
        uploadToStore()
    }

    override fun getAndroidView(): View {
        return view
    }

    private fun uploadToStore() {
        // Endpoint and bearer come from the engine context, not the configuration; a
        // fusionEndpoint of X gives X/store/graphql.
        val endpoint = "${engine.currentContext["fusionEndpoint"]}/store/graphql"
        val authorization = "Bearer ${engine.currentContext["bearer"]}"
        // The rule is left unevaluated here and evaluated only after the response is in the
        // context, so it can refer to data and errors.
        val successRule = configuration.successRule
        val bucketId = engine.evaluateAsString(configuration.bucketId)
        val resourceName = engine?.evaluateAsString(configuration?.resourceName)
        val overwrite = engine.evaluateAsBoolean(configuration.overwrite)
        val base64StringContent = engine?.evaluateScript(configuration?.base64StringContent) as String
        val contentType = engine.evaluateAsString(configuration?.contentType) ?: "charset=utf-8"

        // The escaped quotes put bucketId in quotes inside the JSON string. partName "file"
        // matches the form part added below.
        val graphQLQuery = "{ \"query\": \"mutation { storeResource(input: { bucketId: \\\"$bucketId\\\" partName: \\\"file\\\" detectMediaType: true overwrite: $overwrite }) { resource { name } } }\" }"
        Log.d("willow", graphQLQuery)

        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("graphql", graphQLQuery)
                .addFormDataPart("file", resourceName, RequestBody.create(contentType.toMediaTypeOrNull(), Base64.decode(base64StringContent, Base64.DEFAULT)))
                .build()

        val request = Request.Builder()
                .url(endpoint)
                .post(body)

        // The header is added only for a non-blank bearer, so an absent or whitespace bearer sends
        // no Authorization.
        if (engine.currentContext["bearer"]?.toString()?.trim()?.isNotEmpty() == true)
            request.header("Authorization", authorization)

        // enqueue returns at once, and the callbacks run on an OkHttp background thread.
        httpClient.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("willow", e.toString(), e)
                engine.addToContext(KEY_CONTEXT_SUCCESS, false)
                engine.next()
            }

            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()
                Log.i("willow", string)
                // Invalid JSON ends the task as a failure, and the early return keeps next from
                // being called twice.
                val result = try {
                    Gson().fromJson<Map<String, Any>>(string)
                } catch (e: Exception) {
                    Log.e("willow", e.toString(), e)
                    engine.addToContext(KEY_CONTEXT_SUCCESS, false)
                    engine.next()
                    return
                }
                Log.i("willow", result.toString())
                engine.addToContext(KEY_CONTEXT_DATA, result["data"])
                engine.addToContext(KEY_CONTEXT_ERRORS, result["errors"])

                // Without a rule, any parseable response counts as success, even one carrying
                // GraphQL errors.
                val success = if (successRule != null) engine.evaluateAsBoolean(successRule)!! else true
                engine.addToContext(KEY_CONTEXT_SUCCESS, success)
                engine.next()
            }
        })
    }

    companion object {
        /**
         * One client is shared by every instance, so its connection pool is reused across uploads.
         */
        private val httpClient = OkHttpClient()

        const val KEY_CONTEXT_SUCCESS = "success"
        const val KEY_CONTEXT_ERRORS = "errors"
        const val KEY_CONTEXT_DATA = "data"

        // Parses JSON into the reified generic type
        inline fun<reified T> Gson.fromJson(json: String): T {
            // The anonymous TypeToken subclass keeps T's full generic type, such as Map<String,
            // Any>, which erasure would otherwise lose.
            return fromJson(json, object: TypeToken<T>() {}.type)
        }
    }
}
