/*
 * Task configuration for SimpleText that adds a nested bindings struct to the base settings;
 * equals, hashCode and toString include the inherited fields because callSuper is set.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleText;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SimpleTextConfiguration extends TaskConfiguration {

    @WillowProperty(description = "Specific part configuration of the SimpleText task",
            type = Type.STRUCT)
    private SimpleTextBindings bindings;

}
