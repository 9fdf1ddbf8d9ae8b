/*
 * Settings for the task that saves a value: the script that produces it, the id that names the
 * output file, and an optional global context name for a copy.
 */
package com.jalrilio.openbleam.willow.tasks.DataSaver;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class DataSaverConfiguration extends TaskConfiguration {
    /**
     * The script text passed to engine.evaluateScript when the task resumes; its result is what
     * gets serialized and stored.
     */
    @WillowProperty(
            prettyName = "Data",
            type = Type.SCRIPT,
            description = "JSON script that return the object to be persisted"
    )
    @Getter
    private String data;

    /**
     * Becomes the file name <uniqueId>.json in the app files directory. A DataLoader reads the
     * data back only if it is given the same id, and saving twice with one id overwrites the file.
     */
    @WillowProperty(
            prettyName = "Unique ID",
            type = Type.STRING,
            description = "Unique ID of the task (used to make a unique file)"
    )
    @Getter
    private String uniqueId;

    @WillowProperty(
            prettyName = "Global Variable Name",
            type = Type.STRING,
            description = "Name of the context variable that will hold a copy of the object (i.e. the data are in both ctx.${taskName}.data and ctx.${globalVariableName}). If none provided, the data is not placed at the global level into the context."
    )
    @Getter
    private String globalVariableName;

    public void setData(String data) {
        this.data = data;
    }

    public void setGlobalVariableName(String globalVariableName) {
        this.globalVariableName = globalVariableName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
