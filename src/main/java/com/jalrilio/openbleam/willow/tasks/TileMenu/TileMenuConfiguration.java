/*
 * Task configuration for the tile menu, which adds a bindings struct to the shared
 * TaskConfiguration fields; Lombok's equals and toString also include the parent's fields.
 */
package com.jalrilio.openbleam.willow.tasks.TileMenu;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@Data
public class TileMenuConfiguration extends TaskConfiguration {
    /**
     * TileMenuInstance reads the entries straight from here when it builds its view.
     */
    @WillowProperty(description = "Specific part configuration of the Tile Menu task", type = Type.STRUCT)
    private TileMenuBindings bindings;
}
