/*
 * Configuration for the StateSaver task, carrying its bindings; equality and toString also cover
 * inherited TaskConfiguration fields.
 */
package com.jalrilio.openbleam.willow.tasks.StateSaver;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class StateSaverConfiguration extends TaskConfiguration {

    private StateSaverBindings bindings;

}
