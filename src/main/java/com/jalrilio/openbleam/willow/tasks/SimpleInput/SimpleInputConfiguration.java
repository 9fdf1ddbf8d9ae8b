/*
 * Simple Input configuration: the shared task settings plus a bindings struct. Because callSuper
 * is set, Lombok equality and toString also include the inherited fields.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleInput;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SimpleInputConfiguration extends TaskConfiguration {
    @WillowProperty(description = "Specific configuration of the TextInput task", type = Type.STRUCT)
    private SimpleInputBindings bindings;
}
