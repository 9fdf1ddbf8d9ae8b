/*
 * Keeps a registry of task definitions keyed by name, built on HashMap so lookups use an ordinary
 * get. The constructor fills it with the built-in task types, each keyed by the id from its
 * WillowTaskDefinition annotation. registerTask can be called afterwards to add more definitions
 * or to replace existing ones.
 */
package com.jalrilio.openbleam.willow.tasks;

import androidx.annotation.NonNull;

import com.jalrilio.openbleam.willow.tasks.BarcodeScanner.BarcodeScannerDefinition;
import com.jalrilio.openbleam.willow.tasks.ContextDebugger.ContextDebuggerDefinition;
import com.jalrilio.openbleam.willow.tasks.DataLoader.DataLoaderDefinition;
import com.jalrilio.openbleam.willow.tasks.DataSaver.DataSaverDefinition;
import com.jalrilio.openbleam.willow.tasks.GraphQlRequester.GraphQlRequesterDefinition;
import com.jalrilio.openbleam.willow.tasks.HarvestSearch.HarvestSearchDefinition;
import com.jalrilio.openbleam.willow.tasks.LaunchURI.LaunchURIDefinition;
import com.jalrilio.openbleam.willow.tasks.ListSelector.ListSelectorDefinition;
import com.jalrilio.openbleam.willow.tasks.MetroLine.MetroLineDefinition;
import com.jalrilio.openbleam.willow.tasks.MultiSearch.MultiSearchDefinition;
import com.jalrilio.openbleam.willow.tasks.OpenDocument.OpenDocumentDefinition;
import com.jalrilio.openbleam.willow.tasks.RestRequester.RestRequesterDefinition;
import com.jalrilio.openbleam.willow.tasks.ScriptExecutor.ScriptExecutorDefinition;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormDefinition;
import com.jalrilio.openbleam.willow.tasks.SimpleInput.SimpleInputDefinition;
import com.jalrilio.openbleam.willow.tasks.SimpleMenu.SimpleMenuDefinition;
import com.jalrilio.openbleam.willow.tasks.SimpleText.SimpleTextDefinition;
import com.jalrilio.openbleam.willow.tasks.StateSaver.StateSaverDefinition;
import com.jalrilio.openbleam.willow.tasks.StoreUploader.StoreUploaderDefinition;
import com.jalrilio.openbleam.willow.tasks.TileMenu.TileMenuDefinition;
import com.jalrilio.openbleam.willow.tasks.TrialPager.TrialPagerDefinition;
import com.jalrilio.openbleam.willow.tasks.UbcodeReader.UbcodeReaderDefinition;

import java.util.HashMap;

/**
 * Extending HashMap exposes every map operation, so entries can also be removed or overwritten
 * directly with put.
 */
public class TaskDefinitions extends HashMap<String, TaskDefinition> {
    public TaskDefinitions() {
        // Runs inside the constructor, so every new registry starts with the 22 built-in
        // definitions.
        registerCommonTasks();
    }

    private void registerCommonTasks() {
        // Order matters only for duplicate names: put overwrites, so a later definition with the
        // same id replaces an earlier one.
        this.registerTask(new SimpleTextDefinition());
        this.registerTask(new SimpleInputDefinition());
        this.registerTask(new SimpleMenuDefinition());
        this.registerTask(new SimpleFormDefinition());
        this.registerTask(new ContextDebuggerDefinition());
        this.registerTask(new GraphQlRequesterDefinition());
        this.registerTask(new MetroLineDefinition());
        this.registerTask(new ScriptExecutorDefinition());
        this.registerTask(new MultiSearchDefinition());
        this.registerTask(new OpenDocumentDefinition());
        this.registerTask(new RestRequesterDefinition());
        this.registerTask(new StateSaverDefinition());
        this.registerTask(new BarcodeScannerDefinition());
        this.registerTask(new TrialPagerDefinition());
        this.registerTask(new UbcodeReaderDefinition());
        this.registerTask(new TileMenuDefinition());
        this.registerTask(new ListSelectorDefinition());
        this.registerTask(new DataSaverDefinition());
        this.registerTask(new DataLoaderDefinition());
        this.registerTask(new StoreUploaderDefinition());
        this.registerTask(new LaunchURIDefinition());
        this.registerTask(new HarvestSearchDefinition());
    }

    public void registerTask(@NonNull TaskDefinition taskDefinition) {
        // The key is the annotation id. A definition without the annotation is stored under the
        // null key, which HashMap allows, and a second unannotated definition replaces it.
        // Registering an existing name drops the old definition without notice.
        this.put(taskDefinition.getName(), taskDefinition);
    }

}
