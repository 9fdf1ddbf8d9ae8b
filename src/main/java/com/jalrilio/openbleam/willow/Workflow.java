/*
 * Workflow definition read from YAML: descriptive metadata, the entry task's name and the task
 * configurations keyed by task name, with Lombok @Data supplying the accessors.
 */
package com.jalrilio.openbleam.willow;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import java.util.Map;

import lombok.Data;

@Data
public class Workflow {

    private String title;
    private String description;

    private String version;

    private String willowMinimalVersion;
    private String entryPoint;
    private Map<String, TaskConfiguration> tasks;

}
