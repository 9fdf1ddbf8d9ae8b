/*
 * Registers the barcode scanner as a task type with id common.BarcodeScanner, declaring two string
 * outputs, content and barcodeFormat, and builds a BarcodeScannerInstance whenever a view is
 * requested.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        id = "common.BarcodeScanner",
        prettyName = "Barcode Scanner",
        description = "A task that reads a barcode",
        configurationClass = BarcodeScannerConfiguration.class,
        outputs = {
                @Output(name = "content", type = OutputType.STRING),
                @Output(name = "barcodeFormat", type = OutputType.STRING)
        })
public class BarcodeScannerDefinition extends TaskDefinition {

    @Override
    public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration taskConfiguration) {
        // The cast assumes the engine passes the configuration class named in the annotation; any
        // other TaskConfiguration subtype throws ClassCastException here.
        return new BarcodeScannerInstance(engine, context, (BarcodeScannerConfiguration) taskConfiguration);
    }
}
