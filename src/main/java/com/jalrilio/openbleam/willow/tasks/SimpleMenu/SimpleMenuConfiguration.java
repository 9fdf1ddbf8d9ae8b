/*
 * Simple Menu configuration: the inherited task fields plus bindings. Lombok equality and toString
 * include the superclass fields.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleMenu;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SimpleMenuConfiguration extends TaskConfiguration {
    private SimpleMenuBindings bindings;
}
