package com.jalrilio.openbleam.willow.tasks.StoreUploader

import com.jalrilio.openbleam.willow.annotations.Type
import com.jalrilio.openbleam.willow.annotations.WillowProperty
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration

/**
 * Settings for one store upload task. SMART_TEXT, SMART_BOOLEAN and BOOLEAN values are passed
 * through the engine before use, so they may hold expressions rather than literal values. Only
 * progressText, successRule and contentType are marked optional. The uploaded bytes come from
 * base64StringContent, which must evaluate to a String in Base64. overwrite defaults to false.
 * When successRule is null, the task records success for any response that arrives, whatever its
 * HTTP status.
 */
class StoreUploaderConfiguration(
        /**
         * Text which is displayed when the request is in progress
         */
        @WillowProperty(optional = true,
                description = "Text which is displayed when the request is in progress",
                prettyName = "Progress text",
                type = Type.SMART_TEXT)
        var progressText: String? = null,

        /**
         * Extra rule that must be checked to consider the request as a success.
         * The condition may use the potential result of the request itself (being careful that object attributes
         * may be undefined).
         * The complete success of the request depends on the HTTP request being a success by itself and on this potential rule(s).
         */
        @WillowProperty(optional = true,
                description = "Extra rule that must be checked to consider the request as a success. " +
                "The condition may use the potential result of the request itself (being careful that object attributes " +
                "may be undefined). The complete success of the request depends on the HTTP request being a success by itself and on this potential rule(s).",
                prettyName = "Rule of success",
                type = Type.SMART_BOOLEAN)
        var successRule: String? = null,

        /**
         * The identifier of the bucket in which the resource shall be stored
         */
        @WillowProperty(description = "The identifier of the bucket in which the resource shall be stored",
                prettyName = "Bucket Id",
                type = Type.SMART_TEXT)
        var bucketId: String? = null,

        /**
         * The name of the resource
         */
        @WillowProperty(prettyName = "The name of the resource",
                type = Type.SMART_TEXT)
        var resourceName: String? = null,

        /**
         * Tell whether to overwrite an existing resource
         */
        @WillowProperty(description = "Tell whether to overwrite an existing resource. false by default.",
                prettyName = "Overwrite existing resource",
                type = Type.BOOLEAN)
        var overwrite: Boolean? = false,

        /**
         * The Base64 String content to upload
         */
        @WillowProperty(description = "The Base64 String content to upload",
                prettyName = "Base64 String content",
                type = Type.SMART_TEXT)
        var base64StringContent: String? = null,

        /**
         * The local file path to upload
         */
        @WillowProperty(description = "The local file path to upload",
                prettyName = "File path",
                type = Type.SMART_TEXT)
        var filePath: String? = null,

        @WillowProperty(prettyName = "Content-type",
                type = Type.SMART_TEXT,
                optional = true)
        var contentType: String? = null) : TaskConfiguration()
