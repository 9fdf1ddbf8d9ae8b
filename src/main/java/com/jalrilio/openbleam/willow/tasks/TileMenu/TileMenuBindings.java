/*
 * Wraps the ordered list of entries that a tile menu turns into tiles.
 */
package com.jalrilio.openbleam.willow.tasks.TileMenu;

import java.util.List;

import lombok.Data;

@Data
public class TileMenuBindings {
    private List<TileEntryConfiguration> entries;
}
