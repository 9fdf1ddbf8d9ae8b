/*
 * Task configuration that adds the form bindings; the Lombok equality and toString also include
 * the inherited TaskConfiguration fields.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SimpleFormConfiguration extends TaskConfiguration
{
    private SimpleFormBindings bindings;
}
