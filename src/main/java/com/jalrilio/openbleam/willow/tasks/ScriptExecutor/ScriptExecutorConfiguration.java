/*
 * Task configuration that carries the script task's bindings; Lombok generates the accessors and
 * includes the parent's fields in equals, hashCode and toString.
 */
package com.jalrilio.openbleam.willow.tasks.ScriptExecutor;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class ScriptExecutorConfiguration extends TaskConfiguration {
    private ScriptExecutorBindings bindings;
}
