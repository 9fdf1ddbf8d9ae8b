/*
 * Registers the document viewer task with the engine through annotation metadata, and produces an
 * OpenDocumentInstance for each configuration. Unlike the REST requester definition, it declares
 * no outputs.
 */
package com.jalrilio.openbleam.willow.tasks.OpenDocument;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        id = "common.OpenDocument",
        prettyName = "Document Viewer",
        description = "Open a (remote) document with an external reader",
        configurationClass = OpenDocumentConfiguration.class)
public class OpenDocumentDefinition extends TaskDefinition
{
    @Override
    public TaskInstance getView(final WillowEngine engine, final Context androidContext, final TaskConfiguration taskConfiguration)
    {
        // The cast relies on the engine passing the configurationClass declared above; any other
        // TaskConfiguration subtype throws ClassCastException.
        return new OpenDocumentInstance(engine, androidContext, (OpenDocumentConfiguration) taskConfiguration);
    }
}
