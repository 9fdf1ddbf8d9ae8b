/*
 * Declares the Store Uploader task. Its annotation ties the task id to StoreUploaderConfiguration,
 * and getView turns that configuration into a StoreUploaderInstance that starts uploading as soon
 * as it is built.
 */
package com.jalrilio.openbleam.willow.tasks.StoreUploader

import android.content.Context

import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration
import com.jalrilio.openbleam.willow.tasks.TaskDefinition
import com.jalrilio.openbleam.willow.tasks.TaskInstance

@WillowTaskDefinition(description = "Upload a file to the OpenBleam Store μservice via a Base64 string content or via a local file (TODO)",
        id = "common.StoreUploader",
        prettyName = "Store Uploader",
        configurationClass = StoreUploaderConfiguration::class)
class StoreUploaderDefinition : TaskDefinition() {

    override fun getView(engine: WillowEngine, context: Context, configuration: TaskConfiguration): TaskInstance<*> {
        // The cast expects the configuration class named in the annotation.
        return StoreUploaderInstance(engine, context, configuration as StoreUploaderConfiguration?)
    }
}
