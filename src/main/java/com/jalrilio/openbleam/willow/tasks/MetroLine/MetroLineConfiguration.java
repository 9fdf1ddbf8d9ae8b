/*
 * Adds the metro line bindings to the shared task configuration, with Lombok methods that include
 * superclass fields.
 */
package com.jalrilio.openbleam.willow.tasks.MetroLine;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class MetroLineConfiguration extends TaskConfiguration {
    private MetroLineBindings bindings;
}
