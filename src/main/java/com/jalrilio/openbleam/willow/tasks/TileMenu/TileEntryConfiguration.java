/*
 * Holds one tile's raw settings; Lombok @Data generates accessors, equals and toString.
 */
package com.jalrilio.openbleam.willow.tasks.TileMenu;

import lombok.Data;

@Data
public class TileEntryConfiguration {
    private String id;
    private String color;
    private String icon;
    private String title;
    private String description;
}
