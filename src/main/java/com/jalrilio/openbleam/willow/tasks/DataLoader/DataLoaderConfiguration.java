/*
 * Settings for the task that reads back a saved JSON file: which file to read and an optional
 * global context name that also receives the loaded data.
 */
package com.jalrilio.openbleam.willow.tasks.DataLoader;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class DataLoaderConfiguration extends TaskConfiguration {
    /**
     * When this is left null, DataLoaderInstance skips the global copy and stores the data only in
     * the task's own context.
     */
    @WillowProperty(
            prettyName = "Global Variable Name",
            type = Type.STRING,
            description = "Name of the context variable into which to load the data (will be ctx.${globalVariableName}). If none provided, tha data are only placed in the task context (ctx.${taskName}.data)"
    )
    @Getter
    private String globalVariableName;

    /**
     * Becomes the file name <uniqueId>.json in the app files directory, the same name
     * DataSaverInstance writes, so both tasks must be given the same value.
     */
    @WillowProperty(
            prettyName = "Unique ID",
            type = Type.STRING,
            description = "Unique ID of the task (used to make a unique file, must correspond to the ID given in the DataSaver)"
    )
    @Getter
    private String uniqueId;

    public void setGlobalVariableName(String globalVariableName) {
        this.globalVariableName = globalVariableName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
