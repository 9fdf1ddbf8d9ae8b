/*
 * Holds the script text and the OK-button flag for the script task; Lombok generates the
 * accessors.
 */
package com.jalrilio.openbleam.willow.tasks.ScriptExecutor;

import lombok.Data;
import lombok.ToString;

@ToString(callSuper = true)
@Data
public class ScriptExecutorBindings {
    private String script;
    private boolean showOkButton;
}
